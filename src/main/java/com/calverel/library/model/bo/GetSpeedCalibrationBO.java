/*
 * Holds a single integer "calibration" value read from the param object, which toJSONString writes
 * back inside the param wrapper.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSpeedCalibrationBO extends BaseBO {

	private int mCalibration;

	public int getCalibration() {
		return mCalibration;
	}

	@Override
	public void resolve(JSONObject object) {

		JSONObject paramObject = resolveParamObject(object);
		if (paramObject != null) {
			// Defaults to 0 when the key is absent or not numeric, and that cannot be told apart
			// from a real 0.
			mCalibration = paramObject.optInt("calibration");
		}
	}

	@Override
	public String toJSONString() {
		// "" is returned when serialising throws; the error goes only to the log.
		String result = "";
		JSONObject mainJObject = new JSONObject();
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("calibration", mCalibration);
			addParamObject(mainJObject, jObject);
			result = mainJObject.toString();
		} catch (JSONException e) {
			CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
		}
		return result;
	}
}
