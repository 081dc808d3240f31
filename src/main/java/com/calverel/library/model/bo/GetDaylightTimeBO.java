/*
 * Round-trips a daylight-saving setting. resolve reads an enable flag, start and end dates and
 * times as strings, and a bias from the base class's parameter object, and toJSONString writes the
 * same keys back. Date and time strings pass through unparsed, so their format is whatever the
 * device sends.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDaylightTimeBO extends BaseBO {

    private boolean isDaylightEnabled;
    private String mStartDate;
    private String mStartTime;
    private String mEndDate;
    private String mEndTime;
    private int mBias;

    public boolean isDaylightEnabled() {
        return isDaylightEnabled;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public int getBias() {
        return mBias;
    }

    @Override
    public void resolve(JSONObject paramsDataJSON) {

        JSONObject paramJSON = resolveParamObject(paramsDataJSON);
        if (paramJSON == null) {
            return;
        }

        // DST counts as enabled only for the value 1; missing keys give false, empty strings and a
        // bias of 0.
        this.isDaylightEnabled = paramJSON.optInt("DST") == 1;
        this.mStartDate = paramJSON.optString("startDate");
        this.mStartTime = paramJSON.optString("startTime");
        this.mEndDate = paramJSON.optString("endDate");
        this.mEndTime = paramJSON.optString("endTime");
        this.mBias = paramJSON.optInt("DSTBias");
    }

    @Override
    public String toJSONString() {
        JSONObject paramJSON = new JSONObject();
        String jsonString = "";
        try {
            JSONObject paramValueJSON = new JSONObject();
            // DST goes out as the string "1" or "0", unlike the numeric bias; org.json's optInt
            // accepts numeric strings, so resolve can read this form back.
            paramValueJSON.put("DST", isDaylightEnabled ? "1" : "0");
            // Null strings from an unresolved object make put drop the key.
            paramValueJSON.put("startDate", mStartDate);
            paramValueJSON.put("startTime", mStartTime);
            paramValueJSON.put("endDate", mEndDate);
            paramValueJSON.put("endTime", mEndTime);
            paramValueJSON.put("DSTBias", mBias);

            addParamObject(paramJSON, paramValueJSON);
            jsonString = paramJSON.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return jsonString;
    }

}
