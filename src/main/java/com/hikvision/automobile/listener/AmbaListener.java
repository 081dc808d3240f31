package com.hikvision.automobile.listener;

/**
 * Receives the replies and notifications of the old camera protocol that AmbaUtil hands to its
 * subscribers, by msg id.
 */
public interface AmbaListener {

    /**
     * @param msgID the msg id of the reply, or a negative id for a connection failure
     * @param msg   the reply text, or a failure marker such as "amba_send_failed"
     */
    void receiverMessage(int msgID, String msg);
}
