/*
 * Builds the request for a playback address covering a time window on one device channel. Session
 * id, device code and an IP are plain form fields. Start and end time, channel and stream type go
 * inside a JSON "params" field.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.constant.GlobalConfiguration;

import org.xutils.http.RequestParams;

public class GetVideoUrlByTimeDTO extends BaseDeviceDTO {

    private String mStartTime;
    private String mEndTime;
    private int    mChannelNo;
    private int    mStreamType;
    /**
     * The IP is sent as its own form field rather than inside params.
     */
    private String mIP;

    public GetVideoUrlByTimeDTO() {
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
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
                GlobalConfiguration.sPlatform2Url + "/app/device/getVideoUrlByTime");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        // The IP is added before params. A null IP is handed to xUtils as is.
        params.addBodyParameter("ip", mIP);
        // Channel 1 and stream type 0 give "channelNo":1,"streamType":0 next to the two time
        // strings.
        JSONObject subParams = new JSONObject();
        subParams.put("startTime", mStartTime);
        subParams.put("endTime", mEndTime);
        subParams.put("channelNo", mChannelNo);
        subParams.put("streamType", mStreamType);
        params.addBodyParameter("params", subParams.toJSONString());
        return params;
    }

}
