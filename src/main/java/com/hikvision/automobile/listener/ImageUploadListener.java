package com.hikvision.automobile.listener;

import java.util.List;

/**
 * Progress of the upload of the feedback images and videos.
 */
public interface ImageUploadListener {

    /**
     * @param number the 1-based index of the file whose upload starts
     */
    void imageUploadStarted(int number);

    /**
     * @param progress percent of the current file
     */
    void imageUploading(int progress);

    void imageUploaded(List<String> imageUrls, List<String> videoUrls);

    void imageUploadFailed();

    void imageUploadCanceled();
}
