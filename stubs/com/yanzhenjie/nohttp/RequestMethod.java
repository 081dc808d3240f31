/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which is not served here: the HTTP methods a
 * request can use.
 */
package com.yanzhenjie.nohttp;

public enum RequestMethod {

    GET, POST, PUT, DELETE;

    /**
     * Whether the method carries a request body (the parameters go there rather than into the
     * query string).
     */
    public boolean allowRequestBody() {
        return this == POST || this == PUT || this == DELETE;
    }

}
