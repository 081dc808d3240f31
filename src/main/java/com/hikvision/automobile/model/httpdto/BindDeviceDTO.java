/*
 * Builds the bind-device request. The caller sets session id, device code, name and verification
 * code, then toRequestParams posts all four as form fields to the bindDevice path.
 */
package com.hikvision.automobile.model.httpdto;

import com.hikvision.automobile.constant.GlobalConfiguration;

import org.xutils.http.RequestParams;

public class BindDeviceDTO extends BaseDeviceDTO {

    private String mDeviceName;
    private String mVerificationCode;

    public BindDeviceDTO() {
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void setVerificationCode(String code) {
        mVerificationCode = code;
    }

    @Override
    public RequestParams toRequestParams() {
        // The base URL is read from the static configuration on each call, so a change to it
        // affects every later build of this request.
        RequestParams params = new RequestParams(
                GlobalConfiguration.sPlatform2Url + "/app/device/bindDevice");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        params.addBodyParameter("deviceName", mDeviceName);
        params.addBodyParameter("verificationCode", mVerificationCode);
        return params;
    }
}
