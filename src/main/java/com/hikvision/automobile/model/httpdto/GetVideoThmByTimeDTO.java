/*
 * Builds the request for a video thumbnail at a start time on one device channel. Session id and
 * device code are form fields, and time, channel and stream type go in a JSON "params" field.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.constant.GlobalConfiguration;

import org.xutils.http.RequestParams;

public class GetVideoThmByTimeDTO extends BaseDeviceDTO {

    /**
     * Only a start time is kept. The request carries no end time.
     */
    private String mStartTime;
    private int mChannelNo;
    private int mStreamType;

    public GetVideoThmByTimeDTO() {
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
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
                GlobalConfiguration.sPlatform2Url + "/app/device/getVideoThmByTime");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        // Channel 1, stream type 0 and a time string give a params value like
        // {"startTime":"...","channelNo":1,"streamType":0}.
        JSONObject subParams = new JSONObject();
        subParams.put("startTime", mStartTime);
        subParams.put("channelNo", mChannelNo);
        subParams.put("streamType", mStreamType);
        params.addBodyParameter("params", subParams.toJSONString());
        return params;
    }

}
