/*
 * Carries one generic setting, a channel number plus a type string and its value, read from the
 * param object and written back under the same keys.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSettingBO extends BaseBO {

	private int mChanNo;
	private String mType;
	/**
	 * Filled from the "value" key and written back to it, not to "param".
	 */
	private String mParam;

	public int getChanNo() {
		return mChanNo;
	}

	public String getType() {
		return mType;
	}

	public String getParam() {
		return mParam;
	}

	@Override
	public void resolve(JSONObject object) {
		JSONObject paramObject = resolveParamObject(object);
		if (paramObject != null) {
			// Set to 0 when "chanNo" is absent or not numeric.
			mChanNo = paramObject.optInt("chanNo");
			mType = paramObject.optString("type");
			mParam = paramObject.optString("value");
		}
	}

	@Override
	public String toJSONString() {
		// Stays "" if a JSONException is caught; the exception is only logged.
		String result = "";
		JSONObject mainJObject = new JSONObject();
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("chanNo", mChanNo);
			jObject.put("type", mType);
			jObject.put("value", mParam);
			addParamObject(mainJObject, jObject);
			result = mainJObject.toString();
		} catch (JSONException e) {
			CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
		}
		return result;
	}
}
