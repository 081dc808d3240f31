/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which is not served here: told on the main thread
 * how a queued request went.
 */
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {

    void onStart(int what);

    /**
     * The server answered (whatever its status code).
     */
    void onSucceed(int what, Response<T> response);

    /**
     * No answer: {@link Response#getException()} says why.
     */
    void onFailed(int what, Response<T> response);

    void onFinish(int what);

}
