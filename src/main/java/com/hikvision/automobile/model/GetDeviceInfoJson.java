/*
 * Holds the fields of the msg_id 11 reply, each filled from the JSON key of the same name. The
 * field names keep the protocol's snake_case so that a parser matching by name fills them without
 * any mapping. Apart from rval and msg_id, every value is text kept exactly as the camera sent it.
 */
package com.hikvision.automobile.model;

/**
 * The device information in a reply of the old camera protocol (msg_id 11).
 */
public class GetDeviceInfoJson {

    /**
     * The reply's result value; this class leaves it to the callers to decide what counts as
     * success.
     */
    private int rval;

    private int msg_id;

    private String camera_type;

    private String firm_ver;

    private String firm_date;

    private String param_version;

    /**
     * The serial number and verify_code are plain strings, with no length or format check.
     */
    private String serial_num;

    private String language;

    private String verify_code;

    public int getRval() {
        return rval;
    }

    public void setRval(int rval) {
        this.rval = rval;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public String getCamera_type() {
        return camera_type;
    }

    public void setCamera_type(String camera_type) {
        this.camera_type = camera_type;
    }

    public String getFirm_ver() {
        return firm_ver;
    }

    public void setFirm_ver(String firm_ver) {
        this.firm_ver = firm_ver;
    }

    public String getFirm_date() {
        return firm_date;
    }

    public void setFirm_date(String firm_date) {
        this.firm_date = firm_date;
    }

    public String getParam_version() {
        return param_version;
    }

    public void setParam_version(String param_version) {
        this.param_version = param_version;
    }

    public String getSerial_num() {
        return serial_num;
    }

    public void setSerial_num(String serial_num) {
        this.serial_num = serial_num;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }
}
