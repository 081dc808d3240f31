/*
 * Holds the battery level the device reports, as text. resolve copies the "batteryLevel" parameter
 * into the field, and toJSONString writes it back under the same key, returning an empty string if
 * building the JSON fails.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备电池电量
 */
public class GetBatteryLevelBO extends BaseBO{

    private String batteryLevel;

    public String getBatteryLevel() {
        return batteryLevel;
    }

    @Override
    public void resolve(JSONObject dataObject) {
        JSONObject paramObject = resolveParamObject(dataObject);
        if (paramObject != null) {
            // optString stores an empty string when the key is missing, so the getter returns null
            // only before resolve has found a parameter object.
            batteryLevel = paramObject.optString("batteryLevel");
        }
    }

    @Override
    public String toJSONString() {
        JSONObject dataObject = new JSONObject();
        try {
            JSONObject paramObject = new JSONObject();
            paramObject.put("batteryLevel",batteryLevel);
            addParamObject(dataObject, paramObject);
            return dataObject.toString();
        } catch (JSONException jsonException) {
            CalverelLog.errorLog(CalverelApi.TAG, jsonException.getMessage());
        }
        return "";
    }
}
