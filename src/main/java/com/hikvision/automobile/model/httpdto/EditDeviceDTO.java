/*
 * Builds the edit-device request, posting session id, device code and the new device name as form
 * fields to the editDevice path.
 */
package com.hikvision.automobile.model.httpdto;

import com.hikvision.automobile.constant.GlobalConfiguration;

import org.xutils.http.RequestParams;

public class EditDeviceDTO extends BaseDeviceDTO {

    private String mDeviceName;

    public EditDeviceDTO() {
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    @Override
    public RequestParams toRequestParams() {
        // The URL is rebuilt from the current static base URL on each call.
        RequestParams params = new RequestParams(
                GlobalConfiguration.sPlatform2Url + "/app/device/editDevice");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        params.addBodyParameter("deviceName", mDeviceName);
        return params;
    }

}
