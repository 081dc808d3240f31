/*
 * Maps one row of media_file through xUtils annotations, and its getters and setters copy values
 * without checks. start_time is stored as text rather than a number. The generated id has no
 * accessor. The int columns read 0 and the String columns read null on an object where they were
 * never set.
 */
package com.hikvision.automobile.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A media file saved on the phone, in table media_file of huiyan.db. type 4 is a photo and 5 a
 * video; start_time is "yyyy-MM-dd HH:mm:ss". duration, file_size, file_name and device_model came
 * with database version 4 (DBUtil adds them on upgrade).
 */
@Table(name = "media_file")
public class MediaFileDBModel {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "file_path")
    private String filePath;

    @Column(name = "thumb_path")
    private String thumbPath;

    @Column(name = "gps_path")
    private String gpsPath;

    /**
     * Stored as text. Because the fixed zero-padded pattern runs from the largest unit to the
     * smallest, sorting the strings puts them in time order.
     */
    @Column(name = "start_time")
    private String startTime;

    /**
     * Only 4 and 5 have a meaning for this column. The int is not range-checked, so any other
     * value is stored as given.
     */
    @Column(name = "type")
    private int type;

    /**
     * It is 0 when unset, which cannot be told apart from a real value of zero.
     */
    @Column(name = "duration")
    private int duration;

    /**
     * An int, so the largest value it can hold is 2147483647; a larger size does not fit.
     */
    @Column(name = "file_size")
    private int fileSize;

    @Column(name = "file_name")
    private String fileName;

    @Column(name = "device_model")
    private String deviceModel;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }
}
