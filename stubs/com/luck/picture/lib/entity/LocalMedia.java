package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * Stand-in for PictureSelector's LocalMedia (not served here): one picked file. Serializable, as
 * the app keeps lists of them in bundles and preferences.
 */
public class LocalMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;

    private String compressPath;

    private long duration;

    private String pictureType;

    private int mimeType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }
}
