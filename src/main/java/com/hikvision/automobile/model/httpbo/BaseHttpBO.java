/*
 * Parses a JSON response envelope of code, msg, success and data; subclasses call or replace
 * resolve to read further fields, mostly from data.
 */
package com.hikvision.automobile.model.httpbo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class BaseHttpBO {

    protected String mCode;
    protected String mMsg;
    protected boolean isSuccess;
    protected JSONObject mData;

    public String getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public JSONObject getData() {
        return mData;
    }

    /**
     * Null or empty input sets the code "result.empty", and input that parses to null sets
     * "result.notJson", both with isSuccess false and mMsg and mData left as they were. Otherwise
     * all four fields are taken from the top-level keys.
     */
    public void resolve(String result) {
        if (TextUtils.isEmpty(result)) {
            mCode = "result.empty";
            isSuccess = false;
        } else {
            JSONObject resultObj = JSON.parseObject(result);
            if (resultObj == null) {
                mCode = "result.notJson";
                isSuccess = false;
            } else {
                mCode = resultObj.getString("code");
                mMsg = resultObj.getString("msg");
                isSuccess = resultObj.getBoolean("success");
                mData = resultObj.getJSONObject("data");
            }
        }
    }
}
