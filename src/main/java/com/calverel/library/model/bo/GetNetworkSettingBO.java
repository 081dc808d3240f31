/*
 * Holds the mobile data switch, the Wi-Fi auto-shutdown choice and the Wi-Fi mode, reading them
 * from a reply and writing them back under the same keys. A JSON failure while writing yields an
 * empty string.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.NetworkCapability.WifiAutoShutdownType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回移动网络和WIFI配置信息
 * 
 * @Title: GetNetworkSettingBO.java 
 *
 */
public class GetNetworkSettingBO extends BaseBO {

	private boolean isMobileData;
	private WifiAutoShutdownType mWifiAutoShutdown;
	private String mWifiMode;
	
	public boolean isMobileData() {
		return isMobileData;
	}

	public WifiAutoShutdownType getWifiAutoShutdown() {
		return mWifiAutoShutdown;
	}

	public String getWifiMode() {
		return mWifiMode;
	}

	@Override
	public void resolve(JSONObject rootObj) {

		JSONObject paramObject = resolveParamObject(rootObj);
		if (paramObject == null) {
			return;
		}
		
		// Only 1 turns mobile data on; a missing key reads as 0 and gives false.
		isMobileData = paramObject.optInt("mobileData") == 1;
		
		// A missing key passes -1 to getValue instead of optInt's usual 0.
		mWifiAutoShutdown = WifiAutoShutdownType.getValue(paramObject.optInt("wifiShutdown", -1));
		
		mWifiMode = paramObject.optString("wifiMode");
	}
	
	@Override
	public String toJSONString() {

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject paramObject = new JSONObject();
			
			// The switch is written as the string "1" or "0", which the optInt(...) == 1 test in
			// resolve reads back correctly.
			paramObject.put("mobileData", isMobileData?"1":"0");
			
			// The "wifiShutdown" key is left out entirely when no type was resolved.
			if (mWifiAutoShutdown != null)
				paramObject.put("wifiShutdown",mWifiAutoShutdown.getType());
			
			paramObject.put("wifiMode", mWifiMode);
			
			addParamObject(jsonObject, paramObject);
			return jsonObject.toString();
		} catch (JSONException e) {
			CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
			return "";
		}
	}
}
