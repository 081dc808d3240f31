/*
 * Serializes the message-2311 request for record days of a channel. The inherited chanNo, default
 * 1, and resolution go into param. addParamObject adds the token, and failures are logged and
 * return the empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRecordDaysDTO extends BaseChannelDTO {

    private int mResolution;

    public void setResolution(int resolution) {
        mResolution = resolution;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("msgId", 2311);
            JSONObject paramJSONObject = new JSONObject();
            paramJSONObject.put("chanNo", mChanNo);
            // The resolution is sent unchanged, and is 0 if unset.
            paramJSONObject.put("resolution", mResolution);
            addParamObject(jsonObject, paramJSONObject);
            json = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return json;
    }
}
