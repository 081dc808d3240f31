package com.calverel.library.util;

/**
 * One queued message: the message number it goes out under and its bytes.
 */
public class SendDataModel {

    private int msgId;
    private byte[] data;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
