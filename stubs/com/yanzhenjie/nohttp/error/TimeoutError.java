/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which is not served here: connecting or reading
 * took longer than the request's timeout.
 */
package com.yanzhenjie.nohttp.error;

public class TimeoutError extends Exception {

    public TimeoutError(String message, Throwable cause) {
        super(message, cause);
    }

}
