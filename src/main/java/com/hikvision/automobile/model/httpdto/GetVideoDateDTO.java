/*
 * Builds the request for the dates that have recordings on one device channel. Session id and
 * device code are form fields, and channel and stream type go into a JSON "params" field.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.constant.GlobalConfiguration;

import org.xutils.http.RequestParams;

public class GetVideoDateDTO extends BaseDeviceDTO {

    private int mChannelNo;
    private int mStreamType;

    public GetVideoDateDTO() {
    }

    public void setChannelNo(int channelNo) {
        mChannelNo = channelNo;
    }

    public void setStreamType(int streamType) {
        mStreamType = streamType;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(
                GlobalConfiguration.sPlatform2Url + "/app/device/getVideoDate");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        // The ints stay JSON numbers. Channel 1 with stream type 0 gives
        // {"channelNo":1,"streamType":0}.
        JSONObject subParams = new JSONObject();
        subParams.put("channelNo", mChannelNo);
        subParams.put("streamType", mStreamType);
        params.addBodyParameter("params", subParams.toJSONString());
        return params;
    }

}
