/*
 * Same shape as StreamDTO: msgId comes from the inherited msgID field, and the param object
 * carries chanNo and the stream type, here under the key "streamType".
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
public class StreamTypeDTO extends BaseChannelDTO {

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
            // A null mStreamType throws NullPointerException here, which escapes the JSONException
            // handler, so setStreamType must be called before toJSONString.
            paramObject.put("streamType", mStreamType.getType());
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
