/*
 * Holds one recorded file's type, start and end time strings, and duration, all parsed from a
 * single JSON object.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class GetVideoByTimeBO extends BaseHttpBO {

    private int mFileType;
    private String mStartTime;
    private String mEndTime;
    private int mDuration;

    public int getFileType() {
        return mFileType;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public int getDuration() {
        return mDuration;
    }

    /**
     * These setters let a caller replace the times after parsing; a later parse that yields an
     * object overwrites them again, with null when a key is missing.
     */
    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    @Override
    public void resolve(String result) {
        // Reads top-level keys because GetVideoByTimeListBO passes in one list entry at a time.
        // The envelope fields stay unset, and a null parse keeps the previous values.
        JSONObject resultObj = JSON.parseObject(result);
        if (resultObj != null) {
            // A missing "fileType" or "duration" reads as 0.
            mFileType = resultObj.getIntValue("fileType");
            mStartTime = resultObj.getString("startTime");
            mEndTime = resultObj.getString("endTime");
            mDuration = resultObj.getIntValue("duration");
        }
    }
}
