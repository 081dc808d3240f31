/*
 * Compresses a list of attachment images into JPEG copies in the cache directory when run as a
 * Runnable, then hands the resulting paths to an ImageCompressedListener. Type-3 files pass
 * through unchanged, and an image whose compression fails keeps its original path. The output list
 * therefore has one entry per input, in the same order. A null or empty input produces a null
 * result, not an empty list.
 */
package com.hikvision.automobile.utils;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.hikvision.automobile.activity.FeedbackActivity;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.listener.ImageCompressedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageCompressUtil implements Runnable {

    /** TAG */
    private static final String TAG = FeedbackActivity.class.getSimpleName();
    /** 压缩前缀 */
    private static final String IMAGE_COMPRESSED_PREFIX = "automobileblack_feedback_comp_";
    /** 待压缩的图片路径 */
    private List<String> mImagePaths;
    /** 压缩图片 */
    private ImageCompressedListener mImageCompressedListener;

    public ImageCompressUtil(@Nullable List<String> imagePaths,
                             @Nullable ImageCompressedListener imageCompressedListener) {
        this.mImagePaths = imagePaths;
        this.mImageCompressedListener = imageCompressedListener;
    }

    @Override
    public void run() {
        // Null and empty inputs both send null, which the listener has to read as "nothing to
        // upload" rather than an empty list.
        if (mImagePaths == null || mImagePaths.size() == 0) {
            if (mImageCompressedListener != null) {
                mImageCompressedListener.imageCompressed(null);
            }
        } else {
            List<String> compressedImagePaths = new ArrayList<>();
            // 设置最大限制为4M
            int unitM = 1024 * 1024;
            // 4 × 1,048,576 = 4,194,304 bytes; unitM is also passed to compressImage as its next
            // argument.
            int memorySizeLimit = unitM * 4;

            for (int i = 0; i < mImagePaths.size(); i++) {
                String imagePath = mImagePaths.get(i);

                if (3 == FileUtil.getFileType(imagePath)) {
                    // 视频不需要处理
                    HikLog.infoLog(TAG, "no compress video " + imagePath);
                    compressedImagePaths.add(imagePath);
                } else {
                    // The output is named after the list index and the source file. For example,
                    // ".../IMG_1.PNG" at index 0 becomes
                    // CACHE_PATH + "automobileblack_feedback_comp_0_IMG_1.jpg".
                    String fileName = imagePath.substring(imagePath.lastIndexOf(
                            File.separator) + 1);
                    // dotIndex > 0 keeps names that start with a dot whole: ".cover" at index 0
                    // becomes "automobileblack_feedback_comp_0_.cover.jpg" rather than losing its
                    // only text.
                    int dotIndex = fileName.lastIndexOf('.');
                    // Putting the index i in the name keeps outputs distinct when two inputs in
                    // different folders share a file name.
                    String compressedImagePath = Config.CACHE_PATH
                            + IMAGE_COMPRESSED_PREFIX + i + "_"
                            + (dotIndex > 0 ? fileName.substring(0, dotIndex) : fileName)
                            + ".jpg";
                    boolean compressResult = PhotoUtil.compressImage(imagePath,
                            compressedImagePath, memorySizeLimit,
                            unitM, Bitmap.CompressFormat.JPEG);

                    if (compressResult) {
                        HikLog.infoLog(TAG, "compress true " + compressedImagePath);
                        compressedImagePaths.add(compressedImagePath);
                    } else {
                        HikLog.errorLog(TAG, "compress false " + imagePath);
                        // Falling back to the source path means a failed compression still sends
                        // the original file onward.
                        compressedImagePaths.add(imagePath);
                    }

                }
            }

            if (mImageCompressedListener != null) {
                mImageCompressedListener.imageCompressed(compressedImagePaths);
            }

        }
    }
}
