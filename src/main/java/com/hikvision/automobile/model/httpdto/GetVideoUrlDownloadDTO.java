/*
 * Builds the request for a download address of one video on a device. It carries the same fields
 * as the playback-address request but posts them to the getVideoDownloadUrl path. Session id and
 * device code are form fields, and the rest go in a JSON "params" field.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.constant.GlobalConfiguration;

import org.xutils.http.RequestParams;

public class GetVideoUrlDownloadDTO extends BaseDeviceDTO {

    /**
     * Unset ints go out as 0, and unset strings are null.
     */
    private int mChannelNo;
    private String mName;
    private int mSize;
    private int mOffsetType;
    private int mOffsetValue;
    private String mStartTime;
    private String mEndTime;
    private int mStreamType;

    public GetVideoUrlDownloadDTO() {

    }

    public void setChannelNo(int channelNo) {
        mChannelNo = channelNo;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public void setOffsetType(int offsetType) {
        mOffsetType = offsetType;
    }

    public void setOffsetValue(int offsetValue) {
        mOffsetValue = offsetValue;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public void setStreamType(int streamType) {
        mStreamType = streamType;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(
                GlobalConfiguration.sPlatform2Url + "/app/device/getVideoDownloadUrl");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        // Channel 1, size 2048 and stream type 0 give "channelNo":1,"size":2048,"streamType":0
        // alongside the name, offsets and times.
        JSONObject subParams = new JSONObject();
        subParams.put("channelNo", mChannelNo);
        subParams.put("name", mName);
        subParams.put("size", mSize);
        subParams.put("offsetType", mOffsetType);
        subParams.put("offsetValue", mOffsetValue);
        subParams.put("startTime", mStartTime);
        subParams.put("endTime", mEndTime);
        subParams.put("streamType", mStreamType);
        params.addBodyParameter("params", subParams.toJSONString());
        return params;
    }

}
