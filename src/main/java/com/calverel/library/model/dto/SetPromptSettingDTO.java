/*
 * Serializes five on/off prompt and detection switches into a msgId 191 settings request. Each
 * boolean becomes the string "1" or "0", so every key is always present, and any switch never set
 * is sent as "0". The parameter object is passed with the outer object to the inherited
 * addParamObject. A JSONException is logged and an empty string returned.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPromptSettingDTO extends BaseDTO {
    private boolean isLightOnPrompt;           // 车灯是否点亮提示
    private boolean isGreenLightPrompt;        // 红绿灯变化提示
    private boolean isFrontVehicleStartingPrompt; // 前车是否起步提示
    private boolean isMotionDetect;            // 是否开启车辆移动侦测功能
    private boolean isSpeedLimitDetection;     // 是否开启测速提示

    public void setLightOnPrompt(boolean lightOnPrompt) {
        isLightOnPrompt = lightOnPrompt;
    }

    public void setGreenLightPrompt(boolean greenLightPrompt) {
        isGreenLightPrompt = greenLightPrompt;
    }

    public void setFrontVehicleStartingPrompt(boolean frontVehicleStartingPrompt) {
        isFrontVehicleStartingPrompt = frontVehicleStartingPrompt;
    }

    public void setMotionDetect(boolean motionDetect) {
        isMotionDetect = motionDetect;
    }

    public void setSpeedLimitDetection(boolean speedLimitDetection) {
        isSpeedLimitDetection = speedLimitDetection;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // msgId 191 is shared with the sensor, storage and time requests in this package; they
            // differ in which parameter keys they send.
            jsonObject.put("msgId", 191);
            JSONObject paramObject = new JSONObject();
            // The values are strings, unlike the numeric 1/0 in the platform requests, so changing
            // them to numbers would change the JSON type sent.
            paramObject.put("lightOnPrompt", isLightOnPrompt ? "1" : "0");
            paramObject.put("greenLightPrompt", isGreenLightPrompt ? "1" : "0");
            paramObject.put("frontVehicleStartingPrompt", isFrontVehicleStartingPrompt ? "1" : "0");
            paramObject.put("motionDetect", isMotionDetect ? "1" : "0");
            paramObject.put("speedLimitDetection", isSpeedLimitDetection ? "1" : "0");
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
