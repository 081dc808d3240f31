package com.hikvision.automobile.listener;

import java.util.List;

/**
 * Result of compressing the picked images.
 */
public interface ImageCompressedListener {

    /**
     * @param compressedImagePaths the paths to upload, or null when there was nothing to compress
     */
    void imageCompressed(List<String> compressedImagePaths);
}
