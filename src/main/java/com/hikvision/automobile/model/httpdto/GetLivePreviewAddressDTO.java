/*
 * Builds the live-preview request for one device channel. Session id, device code and an IP
 * address are plain form fields. Channel and stream type travel in a JSON "params" field.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.constant.GlobalConfiguration;

import org.xutils.http.RequestParams;

public class GetLivePreviewAddressDTO extends BaseDeviceDTO {

    private int mChannelNo;
    private int mStreamType;
    private String mIP;

    public GetLivePreviewAddressDTO() {
    }

    public void setChannelNo(int channelNo) {
        mChannelNo = channelNo;
    }

    public void setStreamType(int streamType) {
        mStreamType = streamType;
    }

    public void setIP(String IP) {
        mIP = IP;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(
                GlobalConfiguration.sPlatform2Url + "/app/device/getLivePreview");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        // The IP is a top-level form field, not part of the JSON params.
        params.addBodyParameter("ip", mIP);
        // With channel 1 and stream type 0 the field reads {"channelNo":1,"streamType":0}. Unset
        // ints appear as 0.
        JSONObject subParams = new JSONObject();
        subParams.put("channelNo", mChannelNo);
        subParams.put("streamType", mStreamType);
        params.addBodyParameter("params", subParams.toJSONString());
        return params;
    }
}
