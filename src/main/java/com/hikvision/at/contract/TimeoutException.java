package com.hikvision.at.contract;

/**
 * The server did not connect or answer within the request's timeout.
 */
public class TimeoutException extends AccessionException {

    public TimeoutException(Throwable cause) {
        super(cause);
    }

}
