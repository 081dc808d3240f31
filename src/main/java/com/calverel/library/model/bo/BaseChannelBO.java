/*
 * Carries a single channel number, read from "param.chanNo" and written back as {"rval": result,
 * "param": {"chanNo": n}}.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseChannelBO extends BaseBO {

    protected int mChanNo;// 通道

    public int getChanNo() {
        return mChanNo;
    }

    @Override
    public void resolve(JSONObject dataA) {
        JSONObject params = resolveParamObject(dataA);
        if (params != null) {
            // A missing or non-numeric chanNo reads as 0. A missing "param" object leaves mChanNo
            // unchanged.
            this.mChanNo = params.optInt("chanNo");
        }
    }

    @Override
    public String toJSONString() {
        JSONObject dataA = new JSONObject();
        String json;
        try {
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("chanNo", mChanNo);
            addParamObject(dataA, paramsObject);
            json = dataA.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
            json = "";
        }
        return json;
    }
}
