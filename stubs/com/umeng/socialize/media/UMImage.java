package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Umeng share SDK's UMImage (not served here): an image file to share, with an
 * optional thumbnail.
 */
public class UMImage {

    private final File file;

    private UMImage thumb;

    public UMImage(Context context, File file) {
        this.file = file;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /**
     * Used by the stand-in's ShareAction to attach the image.
     */
    public File asFile() {
        return file;
    }
}
