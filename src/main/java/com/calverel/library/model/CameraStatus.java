/*
 * Carries one channel's camera status: its connection, recording and supplementary-recording
 * states plus its channel number. It implements BaseModel's channel number accessors with its own
 * field and is filled only through setters.
 */
package com.calverel.library.model;

public class CameraStatus extends BaseModel {
    private int mConnStat; // 连接状态(0未连接/1已连接)

    private int mRecStatus; // 录像状态(0未录像/1录像)

    private int mSubRecStatus; // 补录状态

    private int mChanNo; // 通道号

    /**
     * Overrides BaseModel's channel accessors so that the channel number is stored in this class's
     * own mChanNo field.
     */
    @Override
    public int getChanNo() {
        return mChanNo;
    }

    public int getConnStat() {
        return mConnStat;
    }

    public int getRecStatus() {
        return mRecStatus;
    }

    public int getSubRecStatus() {
        return mSubRecStatus;
    }

    @Override
    public void setChanNo(int chanNo) {
        this.mChanNo = chanNo;
    }

    public void setConnStat(int connStat) {
        this.mConnStat = connStat;
    }

    public void setRecStatus(int recStatus) {
        this.mRecStatus = recStatus;
    }

    public void setSubRecStatus(int subRecStatus) {
        this.mSubRecStatus = subRecStatus;
    }

}
