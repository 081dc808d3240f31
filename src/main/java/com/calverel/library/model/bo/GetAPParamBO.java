/*
 * Holds the device's access-point name and password, read from "param.ssid" and "param.passwd" and
 * written back under the same keys in the rval/param envelope.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAPParamBO extends BaseBO {

    private String mSsid;
    private String mPassword;

    public String getSsid() {
        return mSsid;
    }

    public String getPassword() {
        return mPassword;
    }

    @Override
    public void resolve(JSONObject dataA) {
        JSONObject params = resolveParamObject(dataA);
        if (params != null) {
            // Missing keys read as empty strings, not null. A missing "param" leaves both fields
            // unchanged.
            this.mSsid = params.optString("ssid");
            this.mPassword = params.optString("passwd");
        }
    }

    @Override
    public String toJSONString() {
        JSONObject dataA = new JSONObject();
        String json;
        try {
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("ssid", mSsid);
            paramsObject.put("passwd", mPassword);
            addParamObject(dataA, paramsObject);
            json = dataA.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
            json = "";
        }
        return json;
    }
}
