package com.calverel.library.listener;

/**
 * Progress and result of a file uploaded to the device.
 */
public interface UploadFileListener {

    /**
     * @param current bytes sent so far
     * @param total   size of the file
     */
    void onUploading(long current, long total);

    /**
     * @param response the device's response line
     */
    void onSuccess(String response);

    /**
     * @param reason the device's response line or the error text
     */
    void onFailure(String reason);
}
