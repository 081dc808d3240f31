package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's GTCmdMessage (not served here): the answer to a command sent
 * to the push service. The stand-in takes no commands, so none is ever delivered.
 */
public class GTCmdMessage {

    private GTCmdMessage() {
    }
}
