package com.hikvision.at.http;

import android.support.annotation.NonNull;

import com.yanzhenjie.nohttp.rest.Response;

/**
 * Holds the result of a finished request.
 */
public final class HttpResponse<T> {

    /**
     * The result data.
     */
    @NonNull
    private final T mResult;

    private HttpResponse(@NonNull T result) {
        mResult = result;
    }

    @NonNull
    public T getResult() {
        return mResult;
    }

    /**
     * Create  {@code HttpResponse<T>} with http response.
     *
     * @param response the http response.
     * @param <T>      the response data type.
     *
     * @return {@code HttpResponse<T>}.
     */
    @NonNull
    static <T> HttpResponse<T> of(@NonNull Response<T> response) {
        // Unwraps the NoHttp response body. A Response argument picks this overload over the
        // generic one.
        return new HttpResponse<>(response.get());
    }

    /**
     * Create  {@code HttpResponse<T>} with response result.
     *
     * @param result The response result.
     * @param <T>    the response data type.
     *
     * @return {@code HttpResponse<T>}.
     */
    @NonNull
    static <T> HttpResponse<T> of(@NonNull T result) {
        return new HttpResponse<>(result);
    }

}
