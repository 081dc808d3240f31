/*
 * Pairs one HTTP request with the result parser for its response; a Connector reads both to build
 * an accessor, as Configuration's default connector does through Contracts.
 */
package com.hikvision.at.contract;

import android.support.annotation.NonNull;

import com.hikvision.at.http.HttpRequest;

public final class ResourceContract<T> {

    @NonNull
    private final HttpRequest mHttpRequest;

    @NonNull
    private final ResultParser<T> mResultParser;

    private ResourceContract(@NonNull HttpRequest httpRequest, @NonNull ResultParser<T> resultParser) {
        this.mHttpRequest = httpRequest;
        this.mResultParser = resultParser;
    }

    @NonNull
    public HttpRequest getHttpRequest() {
        return mHttpRequest;
    }

    @NonNull
    public ResultParser<T> getResultParser() {
        return mResultParser;
    }

    /**
     * Stores both arguments as given, with no null check.
     */
    @NonNull
    public static <T> ResourceContract<T> of(@NonNull HttpRequest httpRequest, @NonNull ResultParser<T> resultParser) {
        return new ResourceContract<>(httpRequest, resultParser);
    }

}
