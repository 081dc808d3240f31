/*
 * Builds the msgId 201 record request from the inherited channel number, a VideoType and a
 * duration mTime.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.VideoType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始一个录像数据请求
 */
public class StartRecordDTO extends BaseChannelDTO {

    /**
     * 录像类型
     */
    private VideoType mType;
    /**
     * 录像时长
     */
    private int mTime;

    public void setType(VideoType type) {
        mType = type;
    }

    public void setTime(int time) {
        mTime = time;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 201);
            JSONObject paramObject = new JSONObject();
            paramObject.put("chanNo", mChanNo);
            // mType must be set, since getType on null throws NullPointerException outside the
            // JSONException handler; mTime is 0 when setTime is never called, and is sent without
            // a range check.
            paramObject.put("type", mType.getType());
            paramObject.put("time", mTime);
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
