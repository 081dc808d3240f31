/*
 * Holds three alert switches (fatigued-driving warning, speeding prompt and SD-card error tip).
 * They are read from the response's "param" object and written back in the rval/param envelope,
 * with each switch mapped to one key of the same name.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAlertSettingBO extends BaseBO {

    private boolean isFatiguedDrivingAlert;// 疲劳驾驶预警开关状态
    private boolean isSpeedingPrompt;// 超速提示
    private boolean isSDAbnormalTip;// sd卡异常提示

    public boolean isFatiguedDrivingAlert() {
        return isFatiguedDrivingAlert;
    }

    public boolean isSpeedingPrompt() {
        return isSpeedingPrompt;
    }

    public boolean isSDAbnormalTip() {
        return isSDAbnormalTip;
    }

    @Override
    public void resolve(JSONObject dataA) {
        JSONObject params = resolveParamObject(dataA);
        if (params != null) {
            // Each flag is true only when its value is 1, and missing keys give false. The key
            // "SDAbnormalTip" starts with capitals and must match exactly.
            this.isFatiguedDrivingAlert = params.optInt("fatiguedDrivingAlert") == 1;
            this.isSpeedingPrompt = params.optInt("speedingPrompt") == 1;
            this.isSDAbnormalTip = params.optInt("SDAbnormalTip") == 1;
        }
    }

    @Override
    public String toJSONString() {
        JSONObject dataA = new JSONObject();
        try {
            JSONObject paramsObject = new JSONObject();
            // Flags are written as the strings "1" and "0". resolve turns them back into booleans
            // through optInt, so {"speedingPrompt": "1"} reads as true.
            paramsObject.put("fatiguedDrivingAlert", this.isFatiguedDrivingAlert ? "1" : "0");
            paramsObject.put("speedingPrompt", this.isSpeedingPrompt ? "1" : "0");
            paramsObject.put("SDAbnormalTip", this.isSDAbnormalTip ? "1" : "0");
            addParamObject(dataA, paramsObject);
            return dataA.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
