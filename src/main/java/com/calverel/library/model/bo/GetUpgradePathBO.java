package com.calverel.library.model.bo;

import org.json.JSONObject;

/**
 * Reply to AE_GET_UPGRADE_PATH: the address the firmware file is uploaded to.
 */
public class GetUpgradePathBO extends BaseBO {

	private String mPath;

	public String getPath() {
		return mPath;
	}

	@Override
	public void resolve(JSONObject object) {
		JSONObject paramObject = resolveParamObject(object);
		if (paramObject != null) {
			mPath = paramObject.optString("path");
		}
	}
}
