/*
 * Holds a single integer "status" read from the param object, and toJSONString writes it back
 * under the same key inside the param wrapper.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSpeedCalibrationStatusBO extends BaseBO {

	private int mStatus;

	public int getStatus() {
		return mStatus;
	}

	@Override
	public void resolve(JSONObject object) {

		JSONObject paramObject = resolveParamObject(object);
		if (paramObject != null) {
			// Set to 0 when the key is missing or not numeric, so a missing status looks the same
			// as status 0.
			mStatus = paramObject.optInt("status");
		}
	}

	@Override
	public String toJSONString() {
		// Returned as "" if a JSONException is caught and logged.
		String result = "";
		JSONObject mainJObject = new JSONObject();
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("status", mStatus);
			addParamObject(mainJObject, jObject);
			result = mainJObject.toString();
		} catch (JSONException e) {
			CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
		}
		return result;
	}
}
