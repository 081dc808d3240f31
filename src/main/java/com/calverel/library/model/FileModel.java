/*
 * Plain holder for the metadata of one recording file: paths to the video, its thumbnail and its
 * GPS data, plus size, start time, duration, lock state, category, channel, start coordinates and
 * recording type. It has no JSON logic of its own. NotificationModel reads the path, thumbnail,
 * GPS path, start time, duration, size and lock state from each instance to build its file
 * listing.
 */
package com.calverel.library.model;

import com.calverel.library.enums.VideoType;

/**
 * recording file type information
 */
public class FileModel extends BaseModel {

    private String mFilePath;               // recording file path
    private String mThumbPath;              // thumbnail path
    private String mGPSPath;                // GPS information path
    private int mFileSize;                  // recording file size
    private String mStartTime;              // recording start time
    private int mDuration;                  // video duration
    /**
     * NotificationModel sends this flag as the string "1" or "0", unlike the integer 1/0 flags of
     * the other models.
     */
    private boolean isLocked;               // Lock/unlock the video
    private int mCategory;                  // file category
    private int mChanNo;                    // channel number
    /**
     * Category, channel, coordinates and video type are not included in the listing that
     * NotificationModel builds.
     */
    private double mStartlon;               // recording start longitude
    private double mStartLat;               // recording start latitude
    private VideoType mVideoType;           // recording type

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.mThumbPath = thumbPath;
    }

    public String getGPSPath() {
        return mGPSPath;
    }

    public void setGPSPath(String GPSPath) {
        this.mGPSPath = GPSPath;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public int getFileSize() {
        return mFileSize;
    }

    public void setFileSize(int fileSize) {
        this.mFileSize = fileSize;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public int getCategory() {
        return mCategory;
    }

    public void setCategory(int category) {
        this.mCategory = category;
    }

    /**
     * Overrides the accessor inherited from BaseModel and keeps the channel in this class's own
     * mChanNo field.
     */
    @Override
    public int getChanNo() {
        return mChanNo;
    }

    @Override
    public void setChanNo(int chanNo) {
        this.mChanNo = chanNo;
    }

    public double getStartlon() {
        return mStartlon;
    }

    public void setStartlon(double startlon) {
        this.mStartlon = startlon;
    }

    public double getStartLat() {
        return mStartLat;
    }

    public void setStartLat(double startLat) {
        this.mStartLat = startLat;
    }

    public VideoType getVideoType() {
        return mVideoType;
    }

    public void setVideoType(VideoType videoType) {
        this.mVideoType = videoType;
    }
}
