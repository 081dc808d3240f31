/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which is not served here: the device has no
 * network connection.
 */
package com.yanzhenjie.nohttp.error;

public class NetworkError extends Exception {

    public NetworkError(String message) {
        super(message);
    }

}
