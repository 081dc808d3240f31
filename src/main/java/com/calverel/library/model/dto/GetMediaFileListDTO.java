/*
 * Holds the paging and filter fields shared by media file list queries. The fields are protected
 * so subclasses can write them into their own requests, as GetImageFileListDTO does.
 */
package com.calverel.library.model.dto;

public class GetMediaFileListDTO extends BaseDTO {

    protected int mIndex;

    /**
     * Defaults to 0, unlike BaseChannelDTO's 1.
     */
    protected int mChanNo;

    protected String mStartTime;

    protected String mStopTime;

    protected int mPageSize;

    protected int mOrder;

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setChanNo(int chanNo) {
        mChanNo = chanNo;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public void setStopTime(String stopTime) {
        mStopTime = stopTime;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    @Override
    public String toJSONString() {
        // Returns the empty string, so only subclasses that override this produce a request.
        return "";
    }
}
