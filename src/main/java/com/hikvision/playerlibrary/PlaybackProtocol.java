/*
 * Lists the two playback transports, each with an int code from getType(): HTTP is 0 and private
 * is 1.
 */
package com.hikvision.playerlibrary;

/**
 * 回放传输协议
 * <p>
 */

public enum PlaybackProtocol {
    PLAYBACK_PROTOCOL_HTTP(0), PLAYBACK_PROTOCOL_PRIVATE(1);

    private int mType;

    PlaybackProtocol(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }
}
