/*
 * Collects the settings for a msgId 2505 request through setters and serializes them in
 * toJSONString as chanNo, type, path, seek, seekType and protocol inside a param object passed to
 * addParamObject. The three enum fields are converted through getType, so setType, setSeekType and
 * setProtocol must all be called first.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.AudioPlayType;
import com.calverel.library.enums.ProtocolType;
import com.calverel.library.enums.SeekType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始一个对讲数据请求
 */
public class StartAudioDTO extends BaseChannelDTO {

    /**
     * 对讲类型
     */
    private AudioPlayType mType;
    /**
     * 录音文件路径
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
     * 网络协议
     */
    private ProtocolType mProtocol;

    public void setType(AudioPlayType type) {
        mType = type;
    }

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
            jsonObject.put("msgId", 2505);
            JSONObject paramObject = new JSONObject();
            paramObject.put("chanNo", mChanNo);
            // Unlike StartPlaybackDTO, no null check guards these getType calls, so an unset enum
            // throws NullPointerException, which the JSONException handler below does not catch.
            paramObject.put("type", mType.getType());
            paramObject.put("path", mPath);
            paramObject.put("seek", mSeek);
            paramObject.put("seekType", mSeekType.getType());
            paramObject.put("protocol", mProtocol.getType());
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        // Reached only after a JSONException has been logged, so an empty string marks a failed
        // build.
        return "";
    }
}
