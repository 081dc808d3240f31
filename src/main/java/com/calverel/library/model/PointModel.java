package com.calverel.library.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**边框顶点实体类，坐标基于1920x1080画面*/
public class PointModel implements Serializable {
    private int mX;
    private int mY;

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    /**
     * Reads "x" and "y"; a missing key reads as 0.
     */
    public PointModel resolve(JSONObject jsonObject) {
        mX = jsonObject.optInt("x");
        mY = jsonObject.optInt("y");
        return this;
    }

    /**
     * Writes the same keys resolve reads. Returns null if building the object fails.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("x", mX);
            jsonObject.put("y", mY);
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }
}
