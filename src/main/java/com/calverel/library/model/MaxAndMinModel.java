package com.calverel.library.model;

import java.io.Serializable;

import org.json.JSONObject;

/**取值范围实体类*/
public class MaxAndMinModel implements Serializable {
    private int mMax; // 最大值
    private int mMin; // 最小值

    public int getMax() {
        return mMax;
    }

    public int getMin() {
        return mMin;
    }

    /**
     * Reads "max" and "min"; a missing key reads as 0.
     */
    public MaxAndMinModel resolve(JSONObject jsonObject) {
        mMax = jsonObject.optInt("max");
        mMin = jsonObject.optInt("min");
        return this;
    }
}
