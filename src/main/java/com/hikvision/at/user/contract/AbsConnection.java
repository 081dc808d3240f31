/*
 * Turns a subclass's field map into an HTTP request and a result accessor. asRequest finds the
 * HttpInterface registered for the runtime class, takes its POST request and attaches the
 * parameters built from asMap. asAccessor wraps this object's parse in a DataParser, passes it to
 * the general result parser, and hands the request and parser to the configured connector.
 * Subclasses supply only asMap and parse(JSONObject).
 */
package com.hikvision.at.user.contract;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.contract.Configuration;
import com.hikvision.at.contract.Connection;
import com.hikvision.at.contract.DataParser;
import com.hikvision.at.contract.ParseException;
import com.hikvision.at.contract.ResourceContract;
import com.hikvision.at.contract.ResponseData;
import com.hikvision.at.contract.ResultParser;
import com.hikvision.at.http.HttpParam;
import com.hikvision.at.http.HttpRequest;
import com.hikvision.at.http.Https;
import com.hikvision.util.Objects;
import com.hikvision.util.accessor.Accessor;

import java.util.Map;

/**
 * {@code AbsConnection} is an abstract implementation of {@code Connection<T>} to allows simpler the
 * declaration of real {@code Connections} in classes of this package.
 *
 * @param <T> T data type of connections.
 */
abstract class AbsConnection<T> implements Connection<T> {

  @NonNull
  @Override
  public HttpRequest asRequest() {
    // HttpInterface.of throws IllegalArgumentException when the concrete class has no
    // HttpInterface constant, so each new subclass needs its own entry there.
    HttpRequest request = HttpInterface.of(this).toSupplyRequest().get();
    return request.param(asParam());
  }

  @NonNull
  @Override
  public Accessor<T> asAccessor() {
    HttpRequest request = asRequest();
    ResultParser<T> parser = com.hikvision.at.contract.Contracts.generalResultParserOf(dataParser());
    return Configuration.connector().connect(
        ResourceContract.of(request, parser));
  }

  @NonNull
  abstract Map<String, Object> asMap();

  @NonNull
  T parse(@NonNull ResponseData data) {
    // Any RuntimeException, including the one from a null data or one thrown by the subclass's
    // JSON parse, is rethrown as a ParseException that carries the data's text.
    try {
      return parse(Objects.requireNonNull(data).asJSONObject());
    } catch (RuntimeException ex) {
      throw new ParseException("Cannot parse response data:" + data, ex);
    }
  }

  @NonNull
  abstract T parse(@NonNull JSONObject jsonData);

  @NonNull
  private HttpParam asParam() {
    return Https.paramOfMap(asMap());
  }

  @NonNull
  private DataParser<T> dataParser() {
    // Delegates to the outer parse(ResponseData), not the JSON overload, so the ParseException
    // wrapping always applies.
    return new DataParser<T>() {
      @NonNull
      @Override
      public T parse(@NonNull ResponseData data) {
        return AbsConnection.this.parse(data);
      }
    };
  }

}
