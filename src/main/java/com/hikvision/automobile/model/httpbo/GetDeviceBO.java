/*
 * Holds one device's online flag, name, model and code, parsed from a single JSON object rather
 * than a response envelope, so the inherited base fields stay at their defaults.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class GetDeviceBO extends BaseHttpBO {

    private boolean isOnline;//设备在线情况：1：在线，0：离线
    private String mDeviceName;//设备名称
    private String mDeviceModel;//设备型号
    private String mDeviceCode;//设备序列号

    public boolean isOnline() {
        return isOnline;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public String getDeviceCode() {
        return mDeviceCode;
    }

    /**
     * GetDeviceListBO calls this once for each list entry. A null parse leaves the previous values
     * in place, and missing string keys read as null.
     */
    @Override
    public void resolve(String result) {
        JSONObject resultObj = JSON.parseObject(result);
        if (resultObj != null) {
            // A missing "onlineState", or any value other than 1, counts as offline.
            isOnline = resultObj.getIntValue("onlineState") == 1;
            mDeviceName = resultObj.getString("deviceName");
            mDeviceModel = resultObj.getString("deviceModel");
            mDeviceCode = resultObj.getString("deviceCode");
        }
    }
}
