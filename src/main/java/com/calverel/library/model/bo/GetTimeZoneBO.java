/*
 * Holds the device time zone string from the "timeZone" key and writes it back under the same key
 * in the param wrapper.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTimeZoneBO extends BaseBO {

	private String mTimeZone;

	public String getTimeZone() {
		return mTimeZone;
	}

	@Override
	public void resolve(JSONObject object) {
		JSONObject paramObject = resolveParamObject(object);
		if (paramObject != null) {
			// Becomes "" when the key is absent, and stays unchanged when there is no param
			// object.
			mTimeZone = paramObject.optString("timeZone");
		}
	}

	@Override
	public String toJSONString() {
		// Returned as "" if a JSONException is caught and logged.
		String result = "";
		JSONObject mainJObject = new JSONObject();
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("timeZone", mTimeZone);
			addParamObject(mainJObject, jObject);
			result = mainJObject.toString();
		} catch (JSONException e) {
			CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
		}
		return result;
	}
}
