/*
 * Collects a session id, device code and target URI and turns them into form body parameters for
 * an xUtils request. Subclasses override toRequestParams and post to their own platform paths
 * instead.
 */
package com.hikvision.automobile.model.httpdto;

import org.xutils.http.RequestParams;

public class BaseDeviceDTO extends BaseHttpDTO {

    protected String mDeviceCode;

    private String mUri;

    public void setDeviceCode(String deviceCode) {
        mDeviceCode = deviceCode;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(mUri);
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        return params;
    }

}
