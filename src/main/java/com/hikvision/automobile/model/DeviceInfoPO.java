/*
 * A plain Serializable holder for the first seven data columns of DeviceInfoDBModel, without id,
 * serial_num and new_version. When an entry is moved, those three columns have nothing here to
 * copy from. Getters and setters pass values through unchecked.
 */
package com.hikvision.automobile.model;

import java.io.Serializable;

/**
 * A saved camera as older versions kept it in the preferences ("device_info"); CameraCardListFragment
 * moves such lists into the database once.
 */
public class DeviceInfoPO implements Serializable {

    private String ssid;

    private String password;

    private String name;

    /**
     * Epoch milliseconds, in the same sense as last in DeviceInfoDBModel; it is 0 when never set.
     */
    private long last;

    private String model;

    private String version;

    private String language;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLast() {
        return last;
    }

    public void setLast(long last) {
        this.last = last;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
