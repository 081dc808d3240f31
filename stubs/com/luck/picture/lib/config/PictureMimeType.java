package com.luck.picture.lib.config;

import android.media.MediaMetadataRetriever;

/**
 * Stand-in for PictureSelector's PictureMimeType (not served here): the kinds of media a picker
 * shows.
 */
public final class PictureMimeType {

    private static final int ALL = 0;
    private static final int IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofAll() {
        return ALL;
    }

    public static int ofImage() {
        return IMAGE;
    }

    public static boolean isHttp(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /**
     * The duration in milliseconds, 0 when the file cannot be read as a video.
     */
    public static int getLocalVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }
}
