/*
 * Maps one row of device_info through xUtils' @Table and @Column annotations, which give each
 * field its column name. The getters and setters pass values through without any check. The
 * generated id has no accessor in this class. version and new_version are both plain strings, and
 * nothing here compares them.
 */
package com.hikvision.automobile.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A camera this phone has joined directly, in table device_info of huiyan.db; last is the time of
 * the latest connection in epoch milliseconds and new_version the newest firmware the platform
 * offers for it.
 */
@Table(name = "device_info")
public class DeviceInfoDBModel {

    /**
     * autoGen lets the database assign the key on insert; a new object holds Java's default 0
     * here.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "ssid")
    private String ssid;

    @Column(name = "password")
    private String password;

    @Column(name = "name")
    private String name;

    /**
     * A long of epoch milliseconds; it is 0 on an object where it was never set.
     */
    @Column(name = "last")
    private long last;

    /**
     * Model, version and language are free text, with no format enforced by this class.
     */
    @Column(name = "model")
    private String model;

    @Column(name = "version")
    private String version;

    @Column(name = "language")
    private String language;

    @Column(name = "serial_num")
    private String serialNum;

    /**
     * It is null until a setter stores a value, so readers must allow for a missing newest
     * version.
     */
    @Column(name = "new_version")
    private String newVersion;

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

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
}
