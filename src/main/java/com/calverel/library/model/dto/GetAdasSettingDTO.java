/*
 * Serializes the message-901 request for an ADAS setting on one channel. The AdasType set by
 * setType supplies the numeric type code, and the channel comes from BaseChannelDTO, defaulting to
 * 1. addParamObject adds the token.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.IntelligentCapability.AdasType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAdasSettingDTO extends BaseChannelDTO {

    private AdasType mType;

    public void setType(AdasType type) {
        mType = type;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("msgId", 901);
            JSONObject paramJSONObject = new JSONObject();
            paramJSONObject.put("chanNo", mChanNo);
            // setType must be called first, since a null mType throws an uncaught
            // NullPointerException.
            paramJSONObject.put("type", mType.getType());
            addParamObject(jsonObject, paramJSONObject);
            json = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return json;
    }
}
