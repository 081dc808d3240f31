/*
 * Holds one camera's channel number, connection state and two recording states, all read from a
 * single JSON object.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class GetCameraStatusBO extends BaseHttpBO {

    private int mChanNo;
    private int mConnStat;
    private int mRecStatus;
    private int mSubRecStatus;

    public int getChanNo() {
        return mChanNo;
    }

    public int getConnStat() {
        return mConnStat;
    }

    public int getRecStatus() {
        return mRecStatus;
    }

    public int getSubRecStatus() {
        return mSubRecStatus;
    }

    /**
     * Reads top-level keys instead of calling the base envelope parse, so code, msg, success and
     * data stay unset. Missing keys read as 0, and a null parse keeps the previous values.
     */
    @Override
    public void resolve(String result) {
        JSONObject resultObj = JSON.parseObject(result);
        if (resultObj != null) {
            mChanNo = resultObj.getIntValue("chanNo");
            mConnStat = resultObj.getIntValue("connStat");
            mRecStatus = resultObj.getIntValue("recStatus");
            mSubRecStatus = resultObj.getIntValue("subRecStatus");
        }
    }
}
