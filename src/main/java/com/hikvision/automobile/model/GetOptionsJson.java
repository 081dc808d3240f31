package com.hikvision.automobile.model;

import com.alibaba.fastjson.JSONArray;

/**
 * The reply of the old camera protocol that lists the options of one setting (msg_id 9): param
 * names the setting. Any reply is read through it for its rval.
 */
public class GetOptionsJson {

    private int rval;

    private int msg_id;

    private String param;

    private JSONArray options;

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

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public JSONArray getOptions() {
        return options;
    }

    public void setOptions(JSONArray options) {
        this.options = options;
    }
}
