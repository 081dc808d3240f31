package com.hikvision.packagetransform;

/**
 * Stand-in for the camera vendor's package-transform SDK callback (not served here): receives the
 * output of a real-time transform.
 */
public interface OutputDataCallback {

    void onDataCallback(byte[] bytes, int type);
}
