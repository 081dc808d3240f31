package com.hikvision.at.mc.contract.media;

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
 * Provide minimal implementation for a connection.
 */
abstract class AbsConnection<T> implements Connection<T> {

  /**
   * The interface is looked up by this object's runtime class, so a subclass with no HttpInterface
   * entry fails here with IllegalArgumentException. Parameters are rebuilt from asMap() on every
   * call.
   */
  @NonNull
  @Override
  public HttpRequest asRequest() {
    // The request.
    HttpRequest request = HttpInterface.of(this)
        .toSupplyRequest().get();
    // Set parameters to the request and return it.
    return request.param(asParam());
  }

  @NonNull
  @Override
  public Accessor<T> asAccessor() {
    // The request.
    final HttpRequest request = asRequest();

    // Get parser inner class instance.
    final ResultParser<T> parser =
        Contracts.generalResultParserOf(dataParser());
    // Convert the request to an accessor.
    return Contracts.typedResultAccessorOf(request, parser);
  }

  @NonNull
  T parse(@NonNull ResponseData data) {
    // A null response and any RuntimeException from the subclass parser come out as one
    // ParseException that carries the response text.
    try {
      return parse(Objects.requireNonNull(data).asJSONObject());
    } catch (RuntimeException e) {
      throw new ParseException("Cannot parse response data:" + data, e);
    }
  }

  /**
   * Get the parameters. The key-values are distinguished according
   * to implementation specification.
   *
   * @return The map object.
   */
  @NonNull
  abstract Map<String, Object> asMap();

  /**
   * Parse the JSON data of a response.
   *
   * @param jsonData The JSON data.
   * @return Parsed result.
   */
  @NonNull
  abstract T parse(@NonNull JSONObject jsonData);

  /**
   * Get the HTTP parameters.
   *
   * @return Parameters.
   */
  @NonNull
  private HttpParam asParam() {
    return Https.paramOfMap(asMap());
  }

  /**
   * Get a new DataParser for parsing the server HTTP response.
   *
   * @return DataParser instance.
   */
  @NonNull
  private DataParser<T> dataParser() {
    // The parser is bound to this instance, so parsing sees the same field values that built the
    // request.
    return new DataParser<T>() {
      @NonNull
      @Override
      public T parse(@NonNull ResponseData data) {
        // Qualified so the call reaches the outer ResponseData overload; an unqualified
        // parse(data) would resolve to this method and recurse.
        return AbsConnection.this.parse(data);
      }
    };
  }
}
