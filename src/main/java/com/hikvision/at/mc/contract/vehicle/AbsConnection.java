/*
 * Base for the vehicle endpoints that turns a subclass's parameters into an HTTP request and its
 * response into a typed result. asRequest finds the endpoint's prebuilt POST request through
 * HttpInterface by the subclass's class and attaches the form values from asMap. asAccessor pairs
 * that request with a parser that feeds response data back into the subclass's parse(JSONObject).
 */
package com.hikvision.at.mc.contract.vehicle;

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

abstract class AbsConnection<T> implements Connection<T> {

    @NonNull
    @Override
    public HttpRequest asRequest() {
        HttpRequest request = HttpInterface.of(this).toSupplyRequest().get();
        return request.param(asParam());
    }

    @NonNull
    @Override
    public Accessor<T> asAccessor() {
        HttpRequest request = asRequest();
        ResultParser<T> parser = Contracts.generalResultParserOf(dataParser());
        return Contracts.typedResultAccessorOf(request, parser);
    }

    @NonNull
    abstract Map<String, Object> asMap();

    @NonNull
    abstract T parse(@NonNull JSONObject jsonData);

    @NonNull
    T parse(@NonNull ResponseData data) {
        try {
            // Any RuntimeException raised while reading the JSON object or inside the subclass
            // parser is rethrown as ParseException, with the raw data in its message.
            return parse(Objects.requireNonNull(data).asJSONObject());
        } catch (RuntimeException e) {
            throw new ParseException("Cannot parse response data:" + data, e);
        }
    }

    @NonNull
    private HttpParam asParam() {
        return Https.paramOfMap(asMap());
    }

    @NonNull
    private DataParser<T> dataParser() {
        return new DataParser<T>() {
            @NonNull
            @Override
            public T parse(@NonNull ResponseData data) {
                // The qualified call is needed: an unqualified parse(data) would bind to this
                // anonymous class's own method and recurse.
                return AbsConnection.this.parse(data);
            }
        };
    }
}
