/*
 * Collects the device date, time zone and daylight saving period as strings and serializes them
 * into a msgId 191 request. That id is also used by the prompt, sensor and storage requests. Only
 * the DST flag is converted, to "1" or "0"; every other value passes through unchanged, and no
 * date or time format is checked or built here. Strings left null drop their keys, and a
 * JSONException is logged and an empty string returned.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTimeSettingDTO extends BaseDTO {

    private String mDateTime;    // 日期
    private boolean isDST;        // 是否启用夏令时
    private String mStartDate;     // 夏令时开始日期
    private String mStartTime;        // 夏令时开始时间
    private String mEndDate;       // 夏令时结束日期
    private String mEndTime;          // 夏令时结束时间
    private String mDSTBias;          // 偏移偏差
    private String mTimeZone;         // 时区

    public void setDateTime(String dateTime) {
        this.mDateTime = dateTime;
    }

    public void setDST(boolean DST) {
        isDST = DST;
    }

    public void setStartDate(String startDate) {
        this.mStartDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public void setEndDate(String endDate) {
        this.mEndDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    public void setDSTBias(String DSTBias) {
        this.mDSTBias = DSTBias;
    }

    public void setTimeZone(String timeZone) {
        this.mTimeZone = timeZone;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 191);
            JSONObject paramObject = new JSONObject();
            paramObject.put("dateTime", mDateTime);
            // The start, end and bias values are sent whether or not DST is enabled, and nothing
            // here clears them when the flag is off.
            paramObject.put("DST", isDST ? "1" : "0");
            paramObject.put("startDate", mStartDate);
            paramObject.put("startTime", mStartTime);
            paramObject.put("endDate", mEndDate);
            paramObject.put("endTime", mEndTime);
            paramObject.put("DSTBias", mDSTBias);
            paramObject.put("timeZone", mTimeZone);
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }


}
