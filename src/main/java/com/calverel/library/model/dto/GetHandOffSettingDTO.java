/*
 * Serializes the message-938 request for a hand-off setting on one channel. It combines the
 * inherited channel, default 1, with the HandOffType code from setType, and addParamObject adds
 * the token.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.IntelligentCapability.HandOffType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHandOffSettingDTO extends BaseChannelDTO {

    private HandOffType mType;

    public void setType(HandOffType type) {
        mType = type;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("msgId", 938);
            JSONObject paramJSONObject = new JSONObject();
            paramJSONObject.put("chanNo", mChanNo);
            // A null mType throws NullPointerException, which the JSONException handler does not
            // catch.
            paramJSONObject.put("type", mType.getType());
            addParamObject(jsonObject, paramJSONObject);
            json = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return json;
    }
}
