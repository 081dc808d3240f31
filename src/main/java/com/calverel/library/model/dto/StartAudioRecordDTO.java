/*
 * Builds the msgId 204 request from the inherited channel number and an AudioType converted
 * through getType. setType must be called before toJSONString, as a null mType throws
 * NullPointerException, which escapes the JSONException handler that logs and returns an empty
 * string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.AudioType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始一个语音数据请求
 */
public class StartAudioRecordDTO extends BaseChannelDTO {

    /**
     * 语音类型
     */
    private AudioType mType;

    public void setType(AudioType type) {
        mType = type;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 204);
            JSONObject paramObject = new JSONObject();
            paramObject.put("chanNo", mChanNo);
            paramObject.put("type", mType.getType());
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
