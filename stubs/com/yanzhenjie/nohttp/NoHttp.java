/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which is not served here. Requests are sent for
 * real with HttpURLConnection on the queue's worker threads; results come back on the main
 * thread, as with the library.
 */
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.StringRequest;

public final class NoHttp {

    private static InitializationConfig sInitializeConfig;

    private static RequestQueue sRequestQueue;

    private NoHttp() {
    }

    public static synchronized void initialize(Context context) {
        sInitializeConfig = new InitializationConfig(context);
    }

    /**
     * Null until {@link #initialize(Context)} ran.
     */
    public static synchronized InitializationConfig getInitializeConfig() {
        return sInitializeConfig;
    }

    /**
     * The one queue the process shares.
     */
    public static synchronized RequestQueue getRequestQueueInstance() {
        if (sRequestQueue == null) {
            sRequestQueue = new RequestQueue(3);
        }
        return sRequestQueue;
    }

    public static Request<String> createStringRequest(String url, RequestMethod requestMethod) {
        return new StringRequest(url, requestMethod);
    }

}
