/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which is not served here: the outcome of one
 * request.
 */
package com.yanzhenjie.nohttp.rest;

public interface Response<T> {

    /**
     * The parsed body, or null when no answer came.
     */
    T get();

    /**
     * Why no answer came, or null.
     */
    Exception getException();

}
