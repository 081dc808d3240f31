package com.hikvision.at.mc.contract.res;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.contract.Connection;
import com.hikvision.at.contract.DataParser;
import com.hikvision.at.contract.ParseException;
import com.hikvision.at.contract.ResponseData;
import com.hikvision.at.contract.ResultParser;
import com.hikvision.at.http.HttpParam;
import com.hikvision.at.http.HttpRequest;
import com.hikvision.at.http.Https;
import com.hikvision.at.mc.contract.Contracts;
import com.hikvision.util.Objects;
import com.hikvision.util.accessor.Accessor;

import java.util.Map;

/**
 * The abstract connection between this module and the remote servers.
 * <p>
 * Instances must be thread-safe.
 *
 * @param <T> the type of returned result
 *
 * @see HttpInterface the entry for requiring the HTTP interface
 */
abstract class AbsConnection<T> implements Connection<T> {
    /**
     * Gets the request that is built from this.
     *
     * @return the new request with non-null
     */
    @Override
    @NonNull
    public HttpRequest asRequest() {
        // The lookup uses this object's exact runtime class, so every concrete subclass must be
        // registered in HttpInterface, or this throws IllegalArgumentException.
        final HttpRequest request = HttpInterface.of(this).toSupplyRequest().get();
        return request.param(asParam());
    }

    @Override
    @NonNull
    public Accessor<T> asAccessor() {
        final HttpRequest request = asRequest();
        final ResultParser<T> resProvider = Contracts.generalResultParserOf(dataParser());
        return Contracts.typedResultAccessorOf(request, resProvider);
    }

    /**
     * Parse the specified data to a result.
     *
     * @param data non-null
     * @return never-null
     */
    @NonNull
    T parse(@NonNull final ResponseData data) {
        // Any runtime failure is rethrown as ParseException with the raw data appended to the
        // message. This includes a null data or an exception from the subclass's JSON parse.
        try {
            return parse(Objects.requireNonNull(data).asJSONObject());
        } catch (final RuntimeException e) {
            throw new ParseException("Cannot parse response data:" + data, e);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @NonNull
    private HttpParam asParam() {
        return Https.paramOfMap(asMap());
    }

    @NonNull
    private DataParser<T> dataParser() {
        return new DataParser<T>() {
            @NonNull
            @Override
            public T parse(@NonNull final ResponseData data) {
                // The outer instance is named on purpose, because an unqualified parse(data) would
                // resolve to this anonymous method and recurse forever. Going through
                // parse(ResponseData) also keeps the ParseException wrapping.
                return AbsConnection.this.parse(data);
            }
        };
    }

    @NonNull
    abstract Map<String, Object> asMap();

    @NonNull
    abstract T parse(@NonNull final JSONObject jsonData);
}
