/*
 * Serializes the message-190 request for the image settings of one channel's stream. The inherited
 * channel, default 1, and the StreamType code go into param, and the token is added by
 * addParamObject.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.StreamType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetImageSettingDTO extends BaseChannelDTO {

    private StreamType mStreamType;

    public void setStreamType(StreamType streamType) {
        mStreamType = streamType;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("msgId", 190);
            JSONObject paramJSONObject = new JSONObject();
            paramJSONObject.put("chanNo", mChanNo);
            // setStreamType must be called first, because a null mStreamType throws an uncaught
            // NullPointerException.
            paramJSONObject.put("streamType", mStreamType.getType());
            addParamObject(jsonObject, paramJSONObject);
            json = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return json;
    }
}
