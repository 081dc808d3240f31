package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for request messages: subclasses build the outgoing JSON in toJSONString and read replies
 * in resolve. Both do nothing here.
 */
public class BaseDTO {

    protected int msgID;

    protected int tokenNumber;

    public BaseDTO() {
    }

    public BaseDTO(int msgID) {
        this.msgID = msgID;
    }

    public int getMsgID() {
        return msgID;
    }

    public void setMsgID(int msgID) {
        this.msgID = msgID;
    }

    public int getTokenNumber() {
        return tokenNumber;
    }

    public void setTokenNumber(int tokenNumber) {
        this.tokenNumber = tokenNumber;
    }

    /**
     * Send content
     */
    public String toJSONString() {
        return "";
    }

    /**
     * Received Json Content Resolution
     *
     * @param jsonObject Json Packet
     */
    public void resolve(JSONObject jsonObject) {
    }

    /**
     * Adds the token and the "param" Object
     * @param param
     */
    protected void addParamObject(JSONObject baseObject, JSONObject param) throws JSONException {
        // The token is read from the CalverelApi instance when the JSON is built. The tokenNumber
        // field is not used here.
        baseObject.put("token", CalverelApi.getInstance().getToken());
        baseObject.put("param", param);
    }

    /**
     * 返回 "param" Object
     * @param jsonObject
     * @return param JSONObject
     */
    public JSONObject resolveParamObject(JSONObject jsonObject){
        return jsonObject.optJSONObject("param");
    }
}
