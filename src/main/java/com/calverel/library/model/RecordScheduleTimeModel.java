/*
 * Describes one time slot of a recording schedule: a raw integer recording type and start and end
 * times as strings. These are read from and written to JSON under type, startTime and endTime.
 */
package com.calverel.library.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * record schedule time
 */
public class RecordScheduleTimeModel {

    private int mType;                  // recording type
    private String mStartTime;          // recording start time
    private String mEndTime;            // recording end time

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    /**
     * There is no matching setter; the end time changes only through resolve.
     */
    public String getEndTime() {
        return mEndTime;
    }

    public RecordScheduleTimeModel resolve(JSONObject appData) {
        mType = appData.optInt("type");
        // Missing times resolve to empty strings and a missing type to 0.
        mStartTime = appData.optString("startTime");
        mEndTime = appData.optString("endTime");
        return this;
    }

    public JSONObject toJSONObject() {
        JSONObject appData = new JSONObject();
        try {
            appData.put("type", mType);
            appData.put("startTime", mStartTime);
            appData.put("endTime", mEndTime);
            return appData;
        } catch (JSONException e) {
            return null;
        }
    }
}
