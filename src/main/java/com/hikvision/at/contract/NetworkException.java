package com.hikvision.at.contract;

/**
 * The server could not be reached: the connection failed or there is no network.
 */
public class NetworkException extends AccessionException {

    public NetworkException(Throwable cause) {
        super(cause);
    }

}
