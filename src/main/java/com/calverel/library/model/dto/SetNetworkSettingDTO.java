/*
 * Packs mobile-data use and the Wi-Fi auto-shutdown choice into a network settings request under a
 * fixed msgId. Both values are sent as strings: the flag as "1" or "0" and the enum as the decimal
 * text of getType.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.NetworkCapability.WifiAutoShutdownType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Desc : 设置网络设置
 */
public class SetNetworkSettingDTO extends BaseDTO {

    private boolean isMobileData;
    private WifiAutoShutdownType mWifiAutoShutdown;
    private String mWifiMode;

    /**
     * 是否使用移动流量
     * @param mobileData
     */
    public void setMobileData(boolean mobileData) {
        isMobileData = mobileData;
    }

    /**
     * wifi自动关闭
     * @param wifiAutoShutdown
     */
    public void setWifiAutoShutdown(WifiAutoShutdownType wifiAutoShutdown) {
        mWifiAutoShutdown = wifiAutoShutdown;
    }

    /**
     * wifi模式，暂未发送
     * @param wifiMode
     */
    public void setWifiMode(String wifiMode) {
        mWifiMode = wifiMode;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String str = "";
        try {
            jsonObject.put("msgId", 0x000000bf);
            JSONObject paramJson = new JSONObject();
            paramJson.put("mobileData", isMobileData ? "1" : "0");
            // setWifiAutoShutdown has to be called first, because getType is called on the field
            // directly and a null would throw outside the JSONException handler.
            paramJson.put("wifiShutdown", String.valueOf(mWifiAutoShutdown.getType()));
            addParamObject(jsonObject, paramJson);
            str = jsonObject.toString();

        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }

        // Empty if a JSONException was logged.
        return str;
    }
}
