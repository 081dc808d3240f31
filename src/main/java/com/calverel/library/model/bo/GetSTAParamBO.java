/*
 * Holds a network SSID and password, read from the "ssid" and "passwd" keys of the param object
 * and written back under the same keys in the param wrapper.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSTAParamBO extends BaseBO {

	private String mSsid;
	/**
	 * Maps to the "passwd" key in both directions, not to "password".
	 */
	private String mPassword;

	public String getSsid() {
		return mSsid;
	}

	public String getPassword() {
		return mPassword;
	}

	@Override
	public void resolve(JSONObject object) {
		JSONObject paramObject = resolveParamObject(object);
		if (paramObject != null) {
			mSsid = paramObject.optString("ssid");
			mPassword = paramObject.optString("passwd");
		}
	}

	@Override
	public String toJSONString() {
		// Left as "" when a JSONException occurs; the error is only logged.
		String result = "";
		JSONObject mainJObject = new JSONObject();
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("ssid", mSsid);
			jObject.put("passwd", mPassword);
			addParamObject(mainJObject, jObject);
			result = mainJObject.toString();
		} catch (JSONException e) {
			CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
		}
		return result;
	}
}
