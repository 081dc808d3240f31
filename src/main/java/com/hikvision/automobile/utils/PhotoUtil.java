package com.hikvision.automobile.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photos taken with the phone's camera app, and their compression for upload.
 */
public class PhotoUtil {

    public static final String TAG = PhotoUtil.class.getSimpleName();

    private PhotoUtil() {
    }

    /**
     * Creates an empty file of that name in the phone's camera folder (DCIM/Camera).
     *
     * @return the file, or null when it cannot be created
     */
    @Nullable
    public static File createInDCIM(@NonNull String fileName) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File file = new File(folder, fileName);
        try {
            if ((folder.isDirectory() || folder.mkdirs()) && (file.exists() || file.createNewFile())) {
                return file;
            }
        } catch (IOException e) {
            HikLog.errorLog(TAG, "createInDCIM " + e.getMessage());
        }
        return null;
    }

    /**
     * The intent that has the camera app take a photo into the file.
     */
    @NonNull
    public static Intent photograph(@NonNull Activity activity, @NonNull File photo) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileUtil.getFileUri(activity, photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * Writes a smaller copy of the image: it is decoded at the largest size whose pixels fit in
     * maxMemory bytes, then stored with the highest quality (down from 100 in steps of 10) that
     * keeps the file within maxFileSize bytes.
     *
     * @return false when the image cannot be read or the copy cannot be written
     */
    public static boolean compressImage(@NonNull String sourcePath, @NonNull String targetPath, int maxMemory,
                                        int maxFileSize, @NonNull Bitmap.CompressFormat format) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        int sampleSize = 1;
        while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) * 4 > maxMemory) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(format, quality, bytes);
        while (bytes.size() > maxFileSize && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(format, quality, bytes);
        }
        bitmap.recycle();
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            bytes.writeTo(out);
            return true;
        } catch (IOException e) {
            HikLog.errorLog(TAG, "compressImage " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    HikLog.errorLog(TAG, "compressImage " + e.getMessage());
                }
            }
        }
    }
}
