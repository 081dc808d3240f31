package com.hikvision.automobile.model;

/**
 * The reply to a start-session request of the old camera protocol (msg_id 257): param is the
 * token for the later requests.
 */
public class GetTokenNumberJson {

    private int rval;

    private int msg_id;

    private int param;

    private String version;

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

    public int getParam() {
        return param;
    }

    public void setParam(int param) {
        this.param = param;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
