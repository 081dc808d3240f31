package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's GTNotificationMessage (not served here): a notification shown
 * by the SDK itself. The stand-in shows none, so none is ever delivered.
 */
public class GTNotificationMessage {

    private GTNotificationMessage() {
    }
}
