/*
 * Holds sensor settings read from the param object and written back to it. These are the G-sensor
 * sensitivity as a SensorType, a parking surveillance flag, a GPS flag and a parking monitor
 * threshold string. The flags are booleans in memory and travel as 1 or 0 in JSON.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.IntelligentCapability.SensorType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSensorSettingBO extends BaseBO {

	/**
	 * Null before resolve runs, or when SensorType.getValue returns null. toJSONString then leaves
	 * the sensitivity key out.
	 */
	private SensorType mGSensorSensitivity;
	private boolean isParkingSurveillance;
	private String mParkingMonitorThreshold;
	private boolean isGPS;

	public SensorType getGSensorSensitivity() {
		return mGSensorSensitivity;
	}

	public boolean isParkingSurveillance() {
		return isParkingSurveillance;
	}

	public String getParkingMonitorThreshold() {
		return mParkingMonitorThreshold;
	}

	public boolean isGPS() {
		return isGPS;
	}

	@Override
	public void resolve(JSONObject object) {

		JSONObject paramObject = resolveParamObject(object);
		if (paramObject != null) {
			// When the key is missing, -1 is passed to SensorType.getValue instead of 0.
			mGSensorSensitivity = SensorType.getValue(paramObject.optInt("gSensorSensitity", -1));
			// Only a value of exactly 1 counts as on. A value of 0 or 2, or a missing key, gives
			// false.
			isParkingSurveillance = paramObject.optInt("parkingSurveillance") == 1;
			mParkingMonitorThreshold = paramObject.optString("partMontorThreshold");
			isGPS = paramObject.optInt("gps") == 1;
		}
	}

	@Override
	public String toJSONString() {
		//sensor setting
		JSONObject mainJObject = new JSONObject();
		
		try {
			JSONObject jObject = new JSONObject();
			
			if(mGSensorSensitivity != null)
			{
				jObject.put("gSensorSensitity", mGSensorSensitivity.getType());
			}
			
			// Written as the string "1" or "0". The optInt call in resolve parses numeric strings
			// like these, so a round trip keeps the flag.
			jObject.put("parkingSurveillance", (isParkingSurveillance?"1":"0"));

			jObject.put("partMontorThreshold", mParkingMonitorThreshold);

			jObject.put("gps", (isGPS?"1":"0"));
			
			addParamObject(mainJObject, jObject);
			
			// Returns from inside the try, so the final "" is reached only after a JSONException.
			return mainJObject.toString();
			
		} catch (JSONException e) {
			CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
		}
		return "";
	}
}
