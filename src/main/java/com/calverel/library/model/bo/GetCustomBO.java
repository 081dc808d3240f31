/*
 * Passes one free-form string between a device response and JSON under the key "value". resolve
 * reads it through the base class's parameter object, and toJSONString writes it back wrapped by
 * addParamObject.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomBO extends BaseBO {

    private String mParam;

    public String getParam() {
        return mParam;
    }

    @Override
    public void resolve(JSONObject paramsDataJSON) {

        JSONObject paramJSON = resolveParamObject(paramsDataJSON);
        if (paramJSON == null) {
            return;
        }

        // A missing key gives the empty string, not null.
        this.mParam = paramJSON.optString("value");
    }

    @Override
    public String toJSONString() {
        JSONObject paramJSON = new JSONObject();
        String jsonString = "";
        try {
            JSONObject paramValueJSON = new JSONObject();
            // If mParam is null because resolve never set it, JSONObject.put removes the key, so
            // the output omits "value".
            paramValueJSON.put("value", this.mParam);

            addParamObject(paramJSON, paramValueJSON);
            jsonString = paramJSON.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return jsonString;
    }

}
