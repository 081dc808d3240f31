/*
 * Builds the msgId 909 request whose param object carries one int, the speed from setSpeed. It
 * extends BaseDTO rather than BaseChannelDTO, so no channel number is sent, and an unset speed
 * goes out as 0. A JSONException is logged and gives an empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行车速校准
 *
 */
public class StartSpeedCalibrationDTO extends BaseDTO {

    private int mSpeed;

    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 909);
            JSONObject paramObject = new JSONObject();
            paramObject.put("speed", mSpeed);
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
