/*
 * Pairs a channel number with that channel's video file count, implementing BaseModel's channel
 * accessors with its own field.
 */
package com.calverel.library.model;

public class ChannelFileNumModel extends BaseModel{
    private int mNum; // 视频文件数

    private int mChanNo; // 通道号

    @Override
    public int getChanNo() {
        return mChanNo;
    }

    public int getNum() {
        return mNum;
    }

    @Override
    public void setChanNo(int chanNo) {
        this.mChanNo = chanNo;
    }

    public void setNum(int num) {
        this.mNum = num;
    }

}
