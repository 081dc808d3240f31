/*
 * Maps one row of device_info_remote through xUtils annotations. Unlike device_info, it has no
 * Wi-Fi ssid, no password and no connection time, only the camera's identity and firmware details.
 * The generated id has no accessor here.
 */
package com.hikvision.automobile.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A camera bound to the signed-in account on platform 2, in table device_info_remote of huiyan.db.
 */
@Table(name = "device_info_remote")
public class DeviceInfoRemoteDBModel {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    /**
     * No unique constraint is declared on this column, so the annotations alone allow two rows for
     * one camera.
     */
    @Column(name = "serial_num")
    private String serialNum;

    @Column(name = "name")
    private String name;

    @Column(name = "model")
    private String model;

    @Column(name = "version")
    private String version;

    @Column(name = "language")
    private String language;

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
