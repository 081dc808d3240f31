/*
 * Serializes sensor and parking monitoring settings into a msgId 191 request, the same id the
 * prompt, storage and time requests use. Flags become "1" or "0" strings and the sensitivity code
 * is turned into text, so every value sent is a string. A JSONException is logged and an empty
 * string returned.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.IntelligentCapability.SensorType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SetSensorSettingDTO extends BaseDTO {

    private SensorType mGSensorSensitivity;    // Gsensor灵敏度
    private boolean isParkingSurveillance;    // 是否开启停车安防
    private String mParkingMonitorThreshold;  // 停车安防触发灵敏度
    private boolean isGPS;                    // 是否开启GPS


    public void setGSensorSensitivity(SensorType GSensorSensitivity) {
        this.mGSensorSensitivity = GSensorSensitivity;
    }

    public void setParkingSurveillance(boolean parkingSurveillance) {
        isParkingSurveillance = parkingSurveillance;
    }

    public void setParkingMonitorThreshold(String parkingMonitorThreshold) {
        this.mParkingMonitorThreshold = parkingMonitorThreshold;
    }

    public void setGPS(boolean GPS) {
        isGPS = GPS;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 191);
            JSONObject paramObject = new JSONObject();
            // The sensitivity must be set before serializing, since getType is called on it
            // directly and only JSONException is caught. Its code is sent as text; for example, a
            // code of 2 becomes "2".
            paramObject.put("gSensorSensitity", String.valueOf(mGSensorSensitivity.getType()));
            paramObject.put("parkingSurveillance", isParkingSurveillance ? "1" : "0");
            // The threshold is passed through as the given string, and a null threshold omits this
            // key.
            paramObject.put("partMontorThreshold", mParkingMonitorThreshold);
            paramObject.put("gps", isGPS ? "1" : "0");
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
