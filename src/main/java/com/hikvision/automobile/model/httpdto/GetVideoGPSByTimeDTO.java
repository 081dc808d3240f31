/*
 * Builds the request for GPS data over a time window on one device channel. Session id and device
 * code are form fields. Start and end time, channel and stream type are packed into one JSON
 * "params" field.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.constant.GlobalConfiguration;

import org.xutils.http.RequestParams;

public class GetVideoGPSByTimeDTO extends BaseDeviceDTO {

    /**
     * The times are kept as strings and passed on without parsing. The ints default to 0.
     */
    private String mStartTime;
    private String mEndTime;
    private int    mChannelNo;
    private int    mStreamType;

    public GetVideoGPSByTimeDTO() {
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

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(
                GlobalConfiguration.sPlatform2Url + "/app/device/getVideoGPSByTime");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        // Under fastjson's default output, a null time string is left out of the JSON instead of
        // being written as null.
        JSONObject subParams = new JSONObject();
        subParams.put("startTime", mStartTime);
        subParams.put("endTime", mEndTime);
        subParams.put("channelNo", mChannelNo);
        subParams.put("streamType", mStreamType);
        params.addBodyParameter("params", subParams.toJSONString());
        return params;
    }
}
