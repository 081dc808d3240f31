package com.hikvision.automobile.listener;

/**
 * Progress of a firmware upload to the camera.
 */
public interface UploadFileCallBack {

    void onUploading(long current, long total);

    void onSuccess(String response);

    void onFailure(String message);
}
