/*
 * Builds a paged photo-list query for one device. Session id and device code go as plain form
 * fields. Channel, file type, time window and paging go into one JSON object, sent as the "params"
 * field. Callers set each value before toRequestParams, which reads them all at that moment.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.constant.GlobalConfiguration;

import org.xutils.http.RequestParams;

public class GetImageListRemoteDTO extends BaseDeviceDTO {

    private int mChannelNo;
    private int mFileType;
    private String mStartTime;
    private String mEndTime;
    private int mStartIndex;
    private int mPageNum;

    public GetImageListRemoteDTO() {
    }

    public void setChannelNo(int channelNo) {
        mChannelNo = channelNo;
    }

    public void setFileType(int fileType) {
        mFileType = fileType;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public void setStartIndex(int startIndex) {
        mStartIndex = startIndex;
    }

    public void setPageNum(int pageNum) {
        mPageNum = pageNum;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(
                GlobalConfiguration.sPlatform2Url + "/app/device/getPhotoList");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        // The nested values are packed into one JSON string, so the ints stay JSON numbers. For
        // example, channel 1, start index 0 and page 10 give "channelNo":1, "startIndex":0,
        // "pageNum":10.
        JSONObject subParams = new JSONObject();
        subParams.put("channelNo", mChannelNo);
        subParams.put("fileType", mFileType);
        // The time strings pass through unchanged, and no format is checked here.
        subParams.put("startTime", mStartTime);
        subParams.put("endTime", mEndTime);
        subParams.put("startIndex", mStartIndex);
        subParams.put("pageNum", mPageNum);
        params.addBodyParameter("params", subParams.toJSONString());
        return params;
    }

}
