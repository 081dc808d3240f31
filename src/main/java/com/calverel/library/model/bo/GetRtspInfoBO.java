/*
 * Reads the RTSP user name and password strings from the param object of a response. Each becomes
 * an empty string if its key is absent, and both stay unchanged when there is no param object.
 */
package com.calverel.library.model.bo;

import org.json.JSONObject;

public class GetRtspInfoBO extends BaseBO {

	private String mUsername;
	private String mPassword;

	public String getUsername() {
		return mUsername;
	}

	public String getPassword() {
		return mPassword;
	}

	@Override
	public void resolve(JSONObject object) {
		JSONObject paramObject = resolveParamObject(object);
		if (paramObject != null) {
			mUsername = paramObject.optString("userName");
			mPassword = paramObject.optString("password");
		}
	}
}
