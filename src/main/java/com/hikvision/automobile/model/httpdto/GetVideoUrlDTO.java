/*
 * Builds the request for a playback address of one named video on a device. Session id and device
 * code go as form fields. Channel, name, size, offset type and value, time window and stream type
 * are packed into one JSON "params" field.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.constant.GlobalConfiguration;

import org.xutils.http.RequestParams;

public class GetVideoUrlDTO extends BaseDeviceDTO {

    /**
     * Eight values feed the params object. Unset ints default to 0 and unset strings to null.
     */
    private int mChannelNo;
    private String mName;
    private int mSize;
    /**
     * Offset type and offset value are sent as plain numbers. No range is checked here.
     */
    private int mOffsetType;
    private int mOffsetValue;
    private String mStartTime;
    private String mEndTime;
    private int mStreamType;

    public GetVideoUrlDTO() {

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
                GlobalConfiguration.sPlatform2Url + "/app/device/getVideoUrl");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        // The ints stay JSON numbers. For example, size 1024 with offset value 0 gives
        // "size":1024,"offsetValue":0.
        JSONObject subParams = new JSONObject();
        subParams.put("channelNo", mChannelNo);
        // The name is sent under the key name, unlike the image request, which uses fileName.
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
