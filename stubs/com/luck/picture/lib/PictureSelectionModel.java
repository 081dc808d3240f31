package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector's PictureSelectionModel (not served here): the settings of the
 * latest selection. The stand-in's screens show a plain list and a plain preview, so the settings
 * of how the library's own screens look (span count, zoom animation, size multiplier, preview
 * flags, crop frame) are taken and have no effect; crop is left to the app (uCrop).
 */
public final class PictureSelectionModel {

    /**
     * The selection the picker and the preview screen work for, as in the library.
     */
    static PictureSelectionModel sCurrent;

    private final Activity mActivity;

    final int mimeType;
    int maxSelectNum = 9;
    int minSelectNum;
    int selectionMode = PictureConfig.MULTIPLE;
    boolean compress;
    int compressMaxKB = 100;
    boolean gif;
    List<LocalMedia> selection = new ArrayList<>();

    PictureSelectionModel(Activity activity, int mimeType) {
        mActivity = activity;
        this.mimeType = mimeType;
        sCurrent = this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel compressMaxKB(int compressMaxKB) {
        this.compressMaxKB = compressMaxKB;
        return this;
    }

    public PictureSelectionModel previewImage(boolean previewImage) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean previewVideo) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enablePreviewAudio) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean isZoomAnim) {
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float sizeMultiplier) {
        return this;
    }

    public PictureSelectionModel isGif(boolean gif) {
        this.gif = gif;
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selection) {
        this.selection = selection == null ? new ArrayList<LocalMedia>() : new ArrayList<>(selection);
        return this;
    }

    public void forResult(int requestCode) {
        mActivity.startActivityForResult(new Intent(mActivity, PictureSelectorActivity.class), requestCode);
    }
}
