/*
 * Builds the msgId 2503 playback request from a channel number, file path, seek offset, seek mode
 * and protocol. Unlike the audio request, unset enums do not fail: toJSONString sends 0 in their
 * place.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.ProtocolType;
import com.calverel.library.enums.SeekType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开启一个回放推流数据请求
 */
public class StartPlaybackDTO extends BaseChannelDTO {

    /**
     * 录像文件路径
     */
    private String mPath;
    /**
     * 起始时间
     */
    private int mSeek;
    /**
     * 拖动方式
     */
    private SeekType mSeekType;
    /**
     * 推流协议
     */
    private ProtocolType mProtocol;

    public void setPath(String path) {
        mPath = path;
    }

    public void setSeek(int seek) {
        mSeek = seek;
    }

    public void setSeekType(SeekType seekType) {
        mSeekType = seekType;
    }

    public void setProtocol(ProtocolType protocol) {
        mProtocol = protocol;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 2503);
            JSONObject paramObject = new JSONObject();
            paramObject.put("chanNo", mChanNo);
            // With org.json, putting a null value removes the key, so an unset path leaves "path"
            // out of the param object rather than sending null.
            paramObject.put("path", mPath);
            paramObject.put("seek", mSeek);
            // A null mSeekType or mProtocol becomes 0, so a request built with only channel and
            // path still serializes; for example mSeek 30 with no seek type gives seek 30 and
            // seekType 0.
            paramObject.put("seekType", mSeekType == null ? 0 : mSeekType.getType());
            paramObject.put("protocol", mProtocol == null ? 0 : mProtocol.getType());
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
