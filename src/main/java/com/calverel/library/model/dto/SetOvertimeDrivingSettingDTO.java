/*
 * Carries the fatigue-driving limits for one channel and writes them as integers into one request
 * under a fixed msgId. The limits are the daytime, night and all-day maximum driving times, the
 * minimum rest time, and the start and end of the daytime window. The class keeps its own channel
 * field instead of inheriting one. Every value goes out exactly as stored.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Desc : 疲劳驾驶设置
 */
public class SetOvertimeDrivingSettingDTO extends BaseDTO {

    /**
     * All seven ints default to 0, so any setter that is never called sends 0 rather than leaving
     * its key out.
     */
    private int mChanNo;
    private int mDaylightDrivingTimeMax;
    private int mNightDrivingTimeMax;
    private int mRestTimeMin;
    private int mAllDayDrivingTimeMax;
    private int mDaylightStartTime;
    private int mDaylightEndTime;

    /**
     * 通道号
     * @param chanNo
     */
    public void setChanNo(int chanNo) {
        mChanNo = chanNo;
    }

    /**
     * 日间最大行车时间
     * @param daylightDrivingTimeMax
     */
    public void setDaylightDrivingTimeMax(int daylightDrivingTimeMax) {
        mDaylightDrivingTimeMax = daylightDrivingTimeMax;
    }

    /**
     * 夜间最大行车时间
     * @param nightDrivingTimeMax
     */
    public void setNightDrivingTimeMax(int nightDrivingTimeMax) {
        mNightDrivingTimeMax = nightDrivingTimeMax;
    }

    /**
     * 最小休息时间
     * @param restTimeMin
     */
    public void setRestTimeMin(int restTimeMin) {
        mRestTimeMin = restTimeMin;
    }

    /**
     * 全天最大行车时间
     * @param allDayDrivingTimeMax
     */
    public void setAllDayDrivingTimeMax(int allDayDrivingTimeMax) {
        mAllDayDrivingTimeMax = allDayDrivingTimeMax;
    }

    /**
     * 日间开始时间
     * @param daylightStartTime
     */
    public void setDaylightStartTime(int daylightStartTime) {
        mDaylightStartTime = daylightStartTime;
    }

    /**
     * 日间结束时间
     * @param daylightEndTime
     */
    public void setDaylightEndTime(int daylightEndTime) {
        mDaylightEndTime = daylightEndTime;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String str = "";
        try {
            jsonObject.put("msgId", 0x0000039d);
            JSONObject paramJson = new JSONObject();
            paramJson.put("chanNo", mChanNo);
            paramJson.put("daylightDrivingTimeMax", mDaylightDrivingTimeMax);
            paramJson.put("nightDrivingTimeMax", mNightDrivingTimeMax);
            paramJson.put("restTimeMin", mRestTimeMin);
            paramJson.put("allDayDrivingTimeMax", mAllDayDrivingTimeMax);
            paramJson.put("daylightStartTime", mDaylightStartTime);
            paramJson.put("daylightEndTime", mDaylightEndTime);
            // The parameter object is handed to addParamObject only after all seven keys are in
            // place.
            addParamObject(jsonObject, paramJson);
            str = jsonObject.toString();

        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }

        // Empty string when a JSONException was caught and logged.
        return str;
    }
}
