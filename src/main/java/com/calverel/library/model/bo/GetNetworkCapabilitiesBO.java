/*
 * Records which network features a device reports, mostly as booleans that are set by the mere
 * presence of a key. It also keeps a list of descriptions for the supported Wi-Fi auto-shutdown
 * options, and writes nothing back to JSON.
 */
package com.calverel.library.model.bo;

import com.calverel.library.enums.NetworkCapability.WifiAutoShutdownType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备返回网络功能说明
 * @Title: GetNetworkCapabilitiesBO.java 
 *
 */
public class GetNetworkCapabilitiesBO extends BaseBO implements Serializable {

	private static final long serialVersionUID = 4047206251419430637L;

	private boolean hasMobileData;
	private boolean hasWifiPwd;
	private boolean hasWifiSta;
	private boolean hasAPN;
	private List<String> mWifiAutoShutdownList;
	
	public boolean hasMobileData() {
		return hasMobileData;
	}

	public List<String> getWifiAutoShutdownList() {
		return mWifiAutoShutdownList;
	}

	public boolean hasWifiPwd() {
		return hasWifiPwd;
	}

	public boolean hasWifiSta() {
		return hasWifiSta;
	}

	public boolean hasAPN() {
		return hasAPN;
	}

	@Override
	public void resolve(JSONObject rootObj) {

		JSONObject paramObject = resolveParamObject(rootObj);
		if (paramObject == null) {
			return;
		}
		
		// Presence alone sets the flag, so "mobileData": 0 still yields true.
		hasMobileData = paramObject.has("mobileData");
		
		JSONArray jsonArray = paramObject.optJSONArray("wifiShutdown");
		// Each numeric code in "wifiShutdown" becomes one description string, in array order.
		// Without the array the list stays null.
		if (jsonArray != null)
		{
			mWifiAutoShutdownList = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				mWifiAutoShutdownList.add(WifiAutoShutdownType.getDescriptionByType(jsonArray.optInt(i)));
			}
		}

		hasWifiPwd = paramObject.has("cfgWifiPwd");
		
		hasWifiSta = paramObject.has("cfgWifiSta");
		
		hasAPN = paramObject.has("cfgAPN");
	}
}
