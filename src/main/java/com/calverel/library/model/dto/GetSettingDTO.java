/*
 * Serializes the message-2205 request for a setting on one channel. The inherited chanNo, default
 * 1, and a free-form type string go into param, and the token is added by addParamObject.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSettingDTO extends BaseChannelDTO {

    private String mType;

    public void setType(String type) {
        mType = type;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("msgId", 2205);
            JSONObject paramJSONObject = new JSONObject();
            paramJSONObject.put("chanNo", mChanNo);
            // The type is a raw string, not an enum; a null type leaves the key out.
            paramJSONObject.put("type", mType);
            addParamObject(jsonObject, paramJSONObject);
            json = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return json;
    }
}
