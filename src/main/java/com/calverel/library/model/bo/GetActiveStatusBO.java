/*
 * Carries one activation flag, read from "param.active" and written back in the rval/param
 * envelope.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetActiveStatusBO extends BaseBO {

    private boolean isActive;

    public boolean isActive() {
        return isActive;
    }

    @Override
    public void resolve(JSONObject dataA) {
        JSONObject params = resolveParamObject(dataA);
        if (params != null) {
            // The flag is true only for 1, whether it is sent as the number or the string "1". A
            // missing key gives false.
            this.isActive = params.optInt("active") == 1;
        }
    }

    @Override
    public String toJSONString() {
        JSONObject dataA = new JSONObject();
        try {
            JSONObject paramsObject = new JSONObject();
            // Written as the string "1" or "0", which resolve can read back.
            paramsObject.put("active", this.isActive ? "1" : "0");
            addParamObject(dataA, paramsObject);
            return dataA.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
