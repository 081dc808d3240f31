/*
 * Serializes the message-701 request for platform connection info, sending the integer type inside
 * param. addParamObject adds the token, and a JSONException is logged, returning the empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPlatformConnInfoDTO extends BaseDTO {

    private int mType;

    public void setType(int type) {
        mType = type;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("msgId", 701);
            JSONObject paramJSONObject = new JSONObject();
            // A plain int with no enum check; 0 when setType is never called.
            paramJSONObject.put("type", mType);
            addParamObject(jsonObject, paramJSONObject);
            json = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return json;
    }
}
