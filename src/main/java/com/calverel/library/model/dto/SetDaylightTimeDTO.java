/*
 * Builds the msgId 502 daylight saving request from an on/off flag, start and end dates and times
 * as strings, and a bias. toJSONString writes the flag as 1 or 0 under "DST" and the bias under
 * "DSTBias". The four strings are passed through untouched.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 时区日光时间设置请求DTO
 */
public class SetDaylightTimeDTO extends BaseDTO {

    private boolean isDaylightEnabled;
    /**
     * Date and time strings are sent without parsing or format checks; a null one is dropped from
     * the params, since org.json's put removes a key whose value is null.
     */
    private String mStartDate;
    private String mStartTime;
    private String mEndDate;
    private String mEndTime;
    /**
     * Sent as an integer with no conversion; it is 0 when setBias is never called.
     */
    private int mBias;

    public void setDaylightEnabled(boolean daylightEnabled) {
        isDaylightEnabled = daylightEnabled;
    }

    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public void setEndDate(String endDate) {
        mEndDate = endDate;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public void setBias(int bias) {
        mBias = bias;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String jsonString = "";
        try {
            jsonObject.put("msgId", 502);

            JSONObject paramObject = new JSONObject();
            paramObject.put("DST", isDaylightEnabled ? 1 : 0);
            paramObject.put("startDate", mStartDate);
            paramObject.put("startTime", mStartTime);
            paramObject.put("endDate", mEndDate);
            paramObject.put("endTime", mEndTime);
            paramObject.put("DSTBias", mBias);

            addParamObject(jsonObject, paramObject);

            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }

        return jsonString;
    }

}
