/*
 * Wraps one integer calibration value in a msgId 916 request. The value defaults to 0 when never
 * set and is always sent, and a JSONException is logged and returns an empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置速度校准系数请求DTO
 */
public class SetSpeedCalibrationDTO extends BaseDTO {

    private int mCalibration; // 速度校准系数

    public void setCalibration(int calibration) {
        mCalibration = calibration;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 916);
            JSONObject paramObject = new JSONObject();
            paramObject.put("calibration", mCalibration);
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
