/*
 * Describes one recording period: a start and an end time kept as strings, plus a recording type.
 * It converts to and from JSON with keys startTime, endTime and type, and the type travels as an
 * integer code converted through VideoType in both directions.
 */
package com.calverel.library.model;

import com.calverel.library.enums.VideoType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recording Date, Duration, Type
 */
public class DateDurationModel {

    private String mStartTime;              // recording start time
    private String mEndTime;                // recording end time
    private VideoType mVideoType;           // recording type

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    public VideoType getVideoType() {
        return mVideoType;
    }

    public void setVideoType(VideoType videoType) {
        this.mVideoType = videoType;
    }

    public DateDurationModel resolve(JSONObject appData) {
        // optString yields an empty string when a key is absent, so after resolve the times are
        // never null.
        mStartTime = appData.optString("startTime");
        mEndTime = appData.optString("endTime");
        mVideoType = VideoType.getValue(appData.optInt("type"));
        return this;
    }

    public JSONObject toJSONObject() {
        JSONObject appData = new JSONObject();
        try {
            appData.put("startTime", mStartTime);
            appData.put("endTime", mEndTime);
            // mVideoType must be set before this call, since only JSONException is caught here.
            appData.put("type", mVideoType.getType());
            return appData;
        } catch (JSONException e) {
            return null;
        }
    }
}
