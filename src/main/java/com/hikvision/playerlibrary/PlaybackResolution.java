/*
 * Lists the two playback resolutions, each with an int code from getType(): SD is 0 and HD is 1.
 */
package com.hikvision.playerlibrary;

/**
 * 回放分辨率
 *
 */
public enum PlaybackResolution {

    PLAYBACK_RESOLUTION_SD(0), PLAYBACK_RESOLUTION_HD(1);

    private int mType;

    PlaybackResolution(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }
}
