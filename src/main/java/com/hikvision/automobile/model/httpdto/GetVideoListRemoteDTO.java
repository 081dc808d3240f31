/*
 * Builds a paged video-list query for one device. Session id and device code are form fields.
 * Channel, file type, time window, stream type and paging are packed into a single JSON "params"
 * field. Callers set the values before toRequestParams, which reads them all at once.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.constant.GlobalConfiguration;

import org.xutils.http.RequestParams;

public class GetVideoListRemoteDTO extends BaseDeviceDTO {

    /**
     * Every int here defaults to 0 and is sent as 0 when its setter is not called.
     */
    private int mChannelNo;
    private int mFileType;
    private String mStartTime;
    private String mEndTime;
    private int mStreamType;
    private int mStartIndex;
    private int mPageNum;

    public GetVideoListRemoteDTO() {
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

    public void setStreamType(int streamType) {
        mStreamType = streamType;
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
                GlobalConfiguration.sPlatform2Url + "/app/device/getVideoList");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        // The nested values become one JSON string, and the ints stay numbers. For example, start
        // index 20 and page 10 add "startIndex":20, "pageNum":10.
        JSONObject subParams = new JSONObject();
        subParams.put("channelNo", mChannelNo);
        subParams.put("fileType", mFileType);
        // Times pass through as given. Under fastjson's default output, a null time is omitted
        // from the string.
        subParams.put("startTime", mStartTime);
        subParams.put("endTime", mEndTime);
        subParams.put("streamType", mStreamType);
        subParams.put("startIndex", mStartIndex);
        subParams.put("pageNum", mPageNum);
        params.addBodyParameter("params", subParams.toJSONString());
        return params;
    }

}
