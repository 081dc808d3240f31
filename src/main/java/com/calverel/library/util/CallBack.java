package com.calverel.library.util;

/**
 * Receives what the transport reads from the device.
 */
public interface CallBack {

    /**
     * @param result     the bytes read, as hex text, or a marker such as "amba_send_failed"
     * @param errorMsgId 0 for data, -999 when the connection failed, the message id of a failed send
     */
    void getMessage(String result, int errorMsgId);
}
