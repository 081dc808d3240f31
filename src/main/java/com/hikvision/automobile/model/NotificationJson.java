package com.hikvision.automobile.model;

/**
 * A notification of the old camera protocol (msg_id 7): its type names the event, param carries
 * the value, such as the upgrade progress.
 */
public class NotificationJson {

    private int msg_id;

    private String type;

    private String param;

    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
