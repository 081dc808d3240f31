package com.calverel.library.model.bo;

import org.json.JSONObject;

/**
 * Reply to AE_SET_SETTING: the type name of the setting the device changed.
 */
public class SetSettingBO extends BaseBO {

	private String mType;

	public String getType() {
		return mType;
	}

	@Override
	public void resolve(JSONObject object) {
		JSONObject paramObject = resolveParamObject(object);
		if (paramObject != null) {
			mType = paramObject.optString("type");
		}
	}
}
