/*
 * Holds a single "recordStatus" string taken from a response and writes it back inside the param
 * wrapper that addParamObject builds.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRecordStatusByMonthBO extends BaseBO {

	private String mRecordStatus;

	public String getRecordStatus() {
		return mRecordStatus;
	}

	@Override
	public void resolve(JSONObject object) {
		JSONObject paramObject = resolveParamObject(object);
		if (paramObject != null) {
			// optString gives an empty string when the key is absent.
			mRecordStatus = paramObject.optString("recordStatus");
		}
	}

	@Override
	public String toJSONString() {
		// Stays empty if a JSONException is thrown, so callers get "" and not an exception.
		String result = "";
		JSONObject mainJObject = new JSONObject();
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("recordStatus", mRecordStatus);
			addParamObject(mainJObject, jObject);
			result = mainJObject.toString();
		} catch (JSONException e) {
			CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
		}
		return result;
	}
}
