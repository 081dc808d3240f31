/*
 * Holds the settings for one video session: the TextureView to draw on, the stream URL, the
 * container format, the preview and playback protocols, the playback resolution, the storage type,
 * the total time, and the hard-decode and sound switches. It is a plain mutable holder with no
 * checks, so each field keeps whatever the caller last set, including null. Until set, the
 * references are null, hard decode is off, and the total time is 0.
 */
package com.hikvision.playerlibrary;

import android.view.TextureView;

/**
 * 视频模型类
 *
 */
public class HikVideoModel {

    private TextureView mTextureView;
    private String mUrl;

    /**
     * Each enum here carries an int code through getType(). A null field has no code, so a reader
     * must check for null before calling getType().
     */
    private PackageFormat mPackageFormat;
    private int mTotalTime;
    private boolean isHardDecode;
    /**
     * Only this switch starts on, so sound plays unless setPlaySound(false) is called.
     */
    private boolean isPlaySound = true;
    private PreviewProtocol mPreviewProtocol;
    private PlaybackProtocol mPlaybackProtocol;
    private PlaybackResolution mResolution;
    private StorageType mStorageType;

    public TextureView getTextureView() {
        return mTextureView;
    }

    public void setTextureView(TextureView textureView) {
        mTextureView = textureView;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public boolean isHardDecode() {
        return isHardDecode;
    }

    public void setHardDecode(boolean hardDecode) {
        isHardDecode = hardDecode;
    }

    public boolean isPlaySound() {
        return isPlaySound;
    }

    public void setPlaySound(boolean playSound) {
        isPlaySound = playSound;
    }

    public void setTotalTime(int totalTime) {
        mTotalTime = totalTime;
    }

    public int getTotalTime() {
        return mTotalTime;
    }

    public PackageFormat getPackageFormat() {
        return mPackageFormat;
    }

    public void setPackageFormat(PackageFormat packageFormat) {
        mPackageFormat = packageFormat;
    }

    public PlaybackProtocol getPlaybackProtocol() {
        return mPlaybackProtocol;
    }

    public void setPlaybackProtocol(PlaybackProtocol playbackProtocol) {
        mPlaybackProtocol = playbackProtocol;
    }

    public PreviewProtocol getPreviewProtocol() {
        return mPreviewProtocol;
    }

    public void setPreviewProtocol(PreviewProtocol previewProtocol) {
        mPreviewProtocol = previewProtocol;
    }

    public void setResolution(PlaybackResolution resolution) {
        this.mResolution = resolution;
    }

    public PlaybackResolution getResolution() {
        return mResolution;
    }

    public StorageType getStorageType() {
        return mStorageType;
    }

    public void setStorageType(StorageType storageType) {
        mStorageType = storageType;
    }
}
