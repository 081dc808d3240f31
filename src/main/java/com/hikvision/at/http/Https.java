/*
 * Turns an HttpRequest into an Accessor. When the Accessor is accessed with a callback, it hands
 * NoHttp's shared request queue, the request and a forwarding callback to HttpAccession. NoHttp is
 * initialised lazily with the application context the first time a queue is needed. A static flag
 * remembers once NoHttp reports a configuration. The class also offers shortcuts that build
 * HttpParam and HttpResponse values.
 */
package com.hikvision.at.http;

import android.content.Context;
import android.support.annotation.NonNull;

import com.hikvision.app.Apps;
import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.Condition;
import com.hikvision.util.Logger;
import com.hikvision.util.Objects;
import com.hikvision.util.accessor.Accession;
import com.hikvision.util.accessor.Accessor;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.util.Map;

public final class Https {
    @NonNull private static final String TAG = Https.class.getSimpleName();

    /**
     * Becomes true once a check finds a NoHttp configuration and then stays true, so later checks
     * skip asking NoHttp.
     */
    private static boolean sNoHttpInitialized;

    private Https() throws UnsupportedInstantiationException {
        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
    }

    private static boolean isNoHttpInitialized() {
        if (!sNoHttpInitialized) {
            try {
                // A non-null configuration counts as initialised.
                sNoHttpInitialized = (NoHttp.getInitializeConfig() != null);
                return sNoHttpInitialized;
            } catch (Throwable e) {
                // Any Throwable is logged and treated as not initialised, and that result is not
                // cached, so the next call asks again.
                Logger.w(TAG, e);
                return false;
            }
        }
        return true;
    }

    @NonNull
    public static HttpParam paramOfMap(@NonNull Map<String, Object> map) {
        return HttpParam.ofMap(map);
    }

    @NonNull
    public static <T> HttpResponse<T> responseOf(@NonNull T result) {
        return HttpResponse.of(result);
    }

    @NonNull
    public static Accessor<HttpResponse<String>> responseAccessorOf(@NonNull HttpRequest httpRequest) {
        Objects.requireNonNull(httpRequest);
        // The queue is resolved here, when the accessor is created, so NoHttp may be initialised
        // even if the accessor is never accessed.
        return responseAccessorOf(primaryRequestQueue(), httpRequest);
    }

    @NonNull
    static Context appContext() {
        return Apps.appContext();
    }

    private static RequestQueue primaryRequestQueue() {
        if (Condition.of(isNoHttpInitialized()).isInvalid()) {
            // Runs when the check reports NoHttp is not ready, so the shared queue below can be
            // obtained.
            NoHttp.initialize(appContext());
        }
        return NoHttp.getRequestQueueInstance();
    }

    @NonNull
    private static Accessor<HttpResponse<String>> responseAccessorOf(
        @NonNull final RequestQueue requestQueue,
        @NonNull final HttpRequest httpRequest
    ) {
        return new Accessor<HttpResponse<String>>() {
            @Override @NonNull public Accession access(
                @NonNull final Callback<HttpResponse<String>> callback
            ) {
                // The callback is checked on each access, not when the accessor is created.
                Objects.requireNonNull(callback);
                return HttpAccession.of(requestQueue, httpRequest,
                    new Callback<HttpResponse<String>>() {
                    @Override public void onResult(@NonNull HttpResponse<String> result) {
                        callback.onResult(result);
                    }

                    @Override public void onException(@NonNull Exception exception) {
                        callback.onException(exception);
                    }
                });
            }
        };
    }
}
