package com.hikvision.playerlibrary;

/**
 * What HikPreviewPlayer and HikRecordPlayer report, always on the main thread: a step that
 * succeeded or a failure, each with its message ID (the codes in the players) and name; a failure
 * also carries the error code of the layer that failed.
 */
public interface HikVideoCallBack {

    void onVideoSuccess(int msgID, String msg);

    void onVideoFailure(int msgID, String msg, int errorCode);
}
