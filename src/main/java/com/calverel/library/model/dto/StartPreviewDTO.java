/*
 * Builds the msgId 2501 preview request: channel number, stream type and protocol, with both enums
 * turned into their wire values through getType. The result goes to addParamObject with the
 * top-level object before serialization, and a JSONException is logged and reported as an empty
 * string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.ProtocolType;
import com.calverel.library.enums.StreamType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始一个预览数据请求
 */
public class StartPreviewDTO extends BaseChannelDTO {

    /**
     * 码流类型
     */
    private StreamType mStreamType;
    /**
     * 推流协议
     */
    private ProtocolType mProtocol;

    public void setStreamType(StreamType streamType) {
        mStreamType = streamType;
    }

    public void setProtocol(ProtocolType protocol) {
        mProtocol = protocol;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 2501);
            JSONObject paramObject = new JSONObject();
            paramObject.put("chanNo", mChanNo);
            // Both setStreamType and setProtocol must run first; a null enum here throws
            // NullPointerException, which the JSONException handler does not catch.
            paramObject.put("streamType", mStreamType.getType());
            paramObject.put("protocol", mProtocol.getType());
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
