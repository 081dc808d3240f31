/*
 * Sends three on/off prompt options under msgId 191; toJSONString turns each boolean into a string
 * flag and wraps them with addParamObject.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 提示音设置的请求DTO
 */
public class SetAlertSettingDTO extends BaseDTO {

    private boolean isFatiguedDrivingAlert;
    private boolean isSpeedingPrompt;
    private boolean isSDAbnormalTip;

    public void setFatiguedDrivingAlert(boolean fatiguedDrivingAlert) {
        isFatiguedDrivingAlert = fatiguedDrivingAlert;
    }

    public void setSpeedingPrompt(boolean speedingPrompt) {
        isSpeedingPrompt = speedingPrompt;
    }

    public void setSDAbnormalTip(boolean SDAbnormalTip) {
        isSDAbnormalTip = SDAbnormalTip;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String jsonString = "";
        try {
            jsonObject.put("msgId", 191);

            JSONObject paramObject = new JSONObject();
            // Unlike the integer 1/0 flags in the other requests here, these flags are the strings
            // "1" or "0", so the JSON carries quoted values. With no setter called, all three are
            // "0".
            paramObject.put("fatiguedDrivingAlert", isFatiguedDrivingAlert ? "1" : "0");
            paramObject.put("speedingPrompt", isSpeedingPrompt ? "1" : "0");
            paramObject.put("SDAbnormalTip", isSDAbnormalTip ? "1" : "0");
            addParamObject(jsonObject, paramObject);

            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return jsonString;
    }

}
