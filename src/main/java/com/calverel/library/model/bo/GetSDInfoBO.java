/*
 * Carries SD card figures parsed from the param object of a response: total and free space,
 * residual life, health status and card status. toJSONString writes the same five key names back
 * into the param wrapper. Only the fields change; nothing is converted in either direction.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSDInfoBO extends BaseBO {

	/**
	 * Both space values are plain ints from optInt, 0 when a key is missing or not numeric.
	 */
	private int mTotalSpace;
	private int mFreeSpace;
	private String mResidualLife;
	private String mHealthStatus;
	private String mSDStatus;

	public int getTotalSpace() {
		return mTotalSpace;
	}

	public int getFreeSpace() {
		return mFreeSpace;
	}

	public String getResidualLife() {
		return mResidualLife;
	}

	public String getHealthStatus() {
		return mHealthStatus;
	}

	public String getSDStatus() {
		return mSDStatus;
	}

	@Override
	public void resolve(JSONObject object) {

		JSONObject paramObject = resolveParamObject(object);
		if (paramObject != null) {
			mTotalSpace = paramObject.optInt("totalSpace");
			mFreeSpace = paramObject.optInt("freeSpace");
			mResidualLife = paramObject.optString("residualLife");
			mHealthStatus = paramObject.optString("healthStatus");
			mSDStatus = paramObject.optString("sdStatus");
		}
	}

	@Override
	public String toJSONString() {
		// Returned as "" if building the JSON throws; the error is only logged.
		String result = "";
		JSONObject mainJObject = new JSONObject();
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("totalSpace", mTotalSpace);
			jObject.put("freeSpace", mFreeSpace);
			// A string field that is still null, as it is before resolve runs, leaves its key out
			// of the object.
			jObject.put("residualLife", mResidualLife);
			jObject.put("healthStatus", mHealthStatus);
			jObject.put("sdStatus", mSDStatus);
			addParamObject(mainJObject, jObject);
			result = mainJObject.toString();
		} catch (JSONException e) {
			CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
		}
		return result;
	}
}
