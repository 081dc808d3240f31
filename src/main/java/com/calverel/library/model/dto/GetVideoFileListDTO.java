/*
 * Serialises a media-file list query for video under msgId 2301. It reuses the paging, order and
 * time-window fields inherited from GetMediaFileListDTO and adds a video type. All fields are read
 * only inside toJSONString, so every setter must run before it.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.VideoType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 读取媒体文件列表请求DTO
 */
public class GetVideoFileListDTO extends GetMediaFileListDTO {

    private VideoType mType;

    public void setType(VideoType type) {
        mType = type;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String jsonString = "";
        try {
            jsonObject.put("msgId", 2301);

            JSONObject paramObject = new JSONObject();
            paramObject.put("index", mIndex);
            // setType must be called first: a null mType throws NullPointerException here, and the
            // JSONException catch does not handle it.
            paramObject.put("type", mType.getType());
            paramObject.put("chanNo", mChanNo);
            paramObject.put("startTime", mStartTime);
            paramObject.put("stopTime", mStopTime);
            paramObject.put("pageSize", mPageSize);
            paramObject.put("order", mOrder);

            addParamObject(jsonObject, paramObject);

            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }

        return jsonString;
    }

}
