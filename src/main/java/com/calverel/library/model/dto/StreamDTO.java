/*
 * Serializes a channel number and stream type under a msgId taken from the inherited msgID field
 * rather than a fixed number, so msgID must hold the wanted message number when toJSONString runs.
 * The stream type is sent under the key "stream", where StreamTypeDTO uses "streamType";
 * setStreamType must be called, as a null value throws NullPointerException.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.StreamType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按通道和码流类型发送的请求，消息号由msgID指定
 */
public class StreamDTO extends BaseChannelDTO {

    /**
     * 码流类型
     */
    private StreamType mStreamType;

    public void setStreamType(StreamType streamType) {
        mStreamType = streamType;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", msgID);
            JSONObject paramObject = new JSONObject();
            paramObject.put("chanNo", mChanNo);
            paramObject.put("stream", mStreamType.getType());
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
