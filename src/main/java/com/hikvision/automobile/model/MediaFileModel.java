package com.hikvision.automobile.model;

import java.io.Serializable;

/**
 * One photo or video in an album list, on the camera, on the platform or on the phone. path is the
 * file's address (a camera path, a URL or a local path), startTime is "yyyy-MM-dd HH:mm:ss" and time
 * the same in epoch milliseconds, used for sorting and section headers (-1 marks a footer item).
 * section groups the items of one day; duration is in seconds.
 */
public class MediaFileModel implements Serializable {

    private String path;

    private String thumbPath;

    private String gpsPath;

    private String fileName;

    private int fileType;

    private int fileSize;

    private int duration;

    private String startTime;

    private long time;

    private int section;

    private boolean selected;

    private String remoteType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getGpsPath() {
        return gpsPath;
    }

    public void setGpsPath(String gpsPath) {
        this.gpsPath = gpsPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setRemoteType(String remoteType) {
        this.remoteType = remoteType;
    }
}
