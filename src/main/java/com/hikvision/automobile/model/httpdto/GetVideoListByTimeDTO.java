/*
 * Builds the request for recordings on one date for a device channel. Session id and device code
 * go as form fields, and channel, stream type and date go inside a JSON "params" field.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.constant.GlobalConfiguration;

import org.xutils.http.RequestParams;

public class GetVideoListByTimeDTO extends BaseDeviceDTO {

    /**
     * The date string is sent exactly as set. No format is enforced here.
     */
    private String mDate;
    private int mChannelNo;
    private int mStreamType;

    public GetVideoListByTimeDTO() {
    }


    public void setChannelNo(int channelNo) {
        mChannelNo = channelNo;
    }

    public void setStreamType(int streamType) {
        mStreamType = streamType;
    }

    public void setDate(String date) {
        mDate = date;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(
                GlobalConfiguration.sPlatform2Url + "/app/device/getVideoListByTime");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        // Channel 1, stream type 0 and a date string give a params value like
        // {"channelNo":1,"streamType":0,"date":"..."}.
        JSONObject subParams = new JSONObject();
        subParams.put("channelNo", mChannelNo);
        subParams.put("streamType", mStreamType);
        subParams.put("date", mDate);
        params.addBodyParameter("params", subParams.toJSONString());
        return params;
    }
}
