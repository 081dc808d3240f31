/*
 * Lists the two preview transports, each with an int code from getType(): RTSP is 0 and private is
 * 1.
 */
package com.hikvision.playerlibrary;

/**
 * 预览传输协议
 *
 */

public enum PreviewProtocol {
    PLAYBACK_PROTOCOL_RTSP(0), PLAYBACK_PROTOCOL_PRIVATE(1);

    private int mType;

    PreviewProtocol(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }
}
