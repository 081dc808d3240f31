/*
 * Adapts an accessor of raw HTTP responses into an Accessor<T>. When the inner call succeeds, the
 * body is parsed as JSON and reshaped by compatJSONResult so it always has "success" and "data".
 * It is then parsed by ResponseResult and the given ResultParser. The caller's callback receives
 * exactly one of a non-null result or an exception, and exceptions from the inner accessor are
 * passed through unchanged.
 */
package com.hikvision.at.mc.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.contract.ContractException;
import com.hikvision.at.contract.ResponseResult;
import com.hikvision.at.contract.ResultParser;
import com.hikvision.at.http.HttpResponse;
import com.hikvision.at.util.JSONs;
import com.hikvision.util.Condition;
import com.hikvision.util.Logger;
import com.hikvision.util.Objects;
import com.hikvision.util.accessor.Accession;
import com.hikvision.util.accessor.Accessor;

/**
 * 适配结果解析器。
 *
 * @param <T> 指定泛型。
 */
final class CompatResultAccessor<T> implements Accessor<T> {

    /**
     * Fixed to true, so the raw response body is logged whatever Configuration.isDebug() returns.
     */
    private static final boolean DEBUG = true;
    @NonNull
    private static final String TAG = CompatResultAccessor.class.getSimpleName();

    @NonNull
    private final Accessor<HttpResponse<String>> mResponseAccessor;
    @NonNull
    private final ResultParser<T> mParser;

    private CompatResultAccessor(@NonNull Accessor<HttpResponse<String>> responseAccessor, @NonNull ResultParser<T> parser) {
        mResponseAccessor = responseAccessor;
        mParser = parser;
    }

    @NonNull
    @Override
    public Accession access(@NonNull final Callback<T> callback) {
        return mResponseAccessor.access(new Callback<HttpResponse<String>>() {
            @Override
            public void onResult(@NonNull HttpResponse<String> value) {
                // Both start null; the finally block picks the callback by whether typedResult was
                // set.
                @Nullable T typedResult = null;
                @Nullable Exception exception = null;
                try {
                    final String jsonResultString = value.getResult();
                    if (DEBUG) {
                        Logger.d(TAG, "Response content:" + jsonResultString);
                    }
                    final String compatJSONResultString = compatJSONResult(JSONObject.parseObject(jsonResultString)).toJSONString();
                    final ResponseResult result = ResponseResult.parse(compatJSONResultString);
                    typedResult = mParser.parse(result);
                    // A parser that returns null raises NullPointerException here, which the
                    // RuntimeException catch turns into the exception path, so onResult never
                    // receives null.
                    Objects.requireNonNull(typedResult);
                } catch (RuntimeException | ContractException e) {
                    exception = e;
                } finally {
                    if (typedResult != null) {
                        callback.onResult(typedResult);
                    } else {
                        // Reached only after a catch has stored an exception, because a completed
                        // try block always leaves typedResult non-null.
                        assert exception != null;
                        // Calls this wrapper's own onException, which forwards to the caller's
                        // callback.
                        onException(exception);
                    }
                }
            }

            @Override
            public void onException(@NonNull Exception exception) {
                callback.onException(exception);
            }
        });
    }

    @NonNull
    static <T> CompatResultAccessor<T> of(@NonNull Accessor<HttpResponse<String>> responseAccessor,
                                          @NonNull ResultParser<T> parser) {
        return new CompatResultAccessor<>(responseAccessor, parser);
    }

    /**
     * Reshapes the parsed body in place and returns the inner "result" object when there is one,
     * else the top-level object. Example: {"result":{"code":"200"}} gives the inner object;
     * "success" is missing, so it becomes true because code equals "200"; "data" is missing, so
     * the null from getJSONObject makes requireNonNull throw, and an empty object is added, giving
     * {"code":"200","success":true,"data":{}}. Any exception while reading "data" likewise
     * replaces it with an empty object.
     */
    @NonNull
    private static JSONObject compatJSONResult(@NonNull JSONObject origin) {
        // 凑合着先提取result字段
        final JSONObject jsonResult = JSONs.optJSONObject(origin, "result").or(origin);
        // 凑合一下$.result.success字段
        if (Condition.of(jsonResult.containsKey("success")).isInvalid()) {
            jsonResult.put("success", JSONs.getString(jsonResult, "code").equals("200"));
        }
        // 凑合一下$.data字段
        try {
            //noinspection ConstantConditions
            Objects.requireNonNull(jsonResult.getJSONObject("data"));
        } catch (Exception e) {
            Logger.w(TAG, e);
            jsonResult.put("data", new JSONObject());
        }
        return jsonResult;
    }

}
