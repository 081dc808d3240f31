package com.hikvision.at.mc.contract.user;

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
        // Resolved by exact runtime class, so a subclass missing from HttpInterface fails here
        // with IllegalArgumentException.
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
        try {
            // Any runtime exception, from a null data or from the subclass parse, becomes a
            // ParseException carrying the raw data in its message.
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
                // AbsConnection.this is required; plain parse(data) would call this same anonymous
                // method and never end. The outer overload also keeps failures wrapped as
                // ParseException.
                return AbsConnection.this.parse(data);
            }
        };
    }

    @NonNull
    abstract Map<String, Object> asMap();

    @NonNull
    abstract T parse(@NonNull final JSONObject jsonData);
}
