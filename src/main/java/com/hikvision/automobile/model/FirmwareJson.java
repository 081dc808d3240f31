/*
 * A bean filled from JSON by property name: each private field pairs with a getter and a setter.
 * Every value is kept as a String, so callers must parse numbers such as updateTime themselves.
 */
package com.hikvision.automobile.model;

/**
 * The newest firmware of a camera model as platform 1 reports it in the "data" of
 * /app/firmware/updateFirmware.go. updateTime is in epoch milliseconds.
 */
public class FirmwareJson {

    private String deviceModel;

    private String version;

    private String resourceUrl;

    /**
     * The checksum text as the platform sends it; this class does not compare it with any
     * downloaded file.
     */
    private String md5Code;

    /**
     * A String even though it holds milliseconds, so it must go through Long.parseLong before it
     * can be used in any numeric comparison.
     */
    private String updateTime;

    private String updateInfo;

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getMd5Code() {
        return md5Code;
    }

    public void setMd5Code(String md5Code) {
        this.md5Code = md5Code;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }
}
