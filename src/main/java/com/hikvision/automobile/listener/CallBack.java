package com.hikvision.automobile.listener;

/**
 * Hands the text that the camera socket received, or a failure marker with the msg id it
 * concerns, to the protocol layer.
 */
public interface CallBack {

    void getMessage(String result, int errorMsgId);
}
