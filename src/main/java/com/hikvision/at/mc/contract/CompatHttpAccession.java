/*
 * Sends one HttpRequest through a NoHttp request queue and reports the outcome to an
 * Accessor.Callback. Building an instance converts the request into a NoHttp string request (URL,
 * method, timeouts, parameters, TLS settings) and enqueues it at once, so `of` both creates and
 * starts the call. When the queue answers, the anonymous listener wraps the body with
 * Https.responseOf on success. On failure it maps timeout, connection and other errors to
 * TimeoutException, NetworkException or AccessionException before calling the stored callback.
 */
package com.hikvision.at.mc.contract;

import android.support.annotation.NonNull;

import com.hikvision.at.contract.AccessionException;
import com.hikvision.at.contract.NetworkException;
import com.hikvision.at.contract.TimeoutException;
import com.hikvision.at.http.HttpRequest;
import com.hikvision.at.http.HttpResponse;
import com.hikvision.at.http.Https;
import com.hikvision.util.Logger;
import com.hikvision.util.Objects;
import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;
import com.hikvision.util.accessor.Accession;
import com.hikvision.util.accessor.Accessor;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.tools.MultiValueMap;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;

/**
 * 兼容资源请求监听器。
 */
final class CompatHttpAccession implements Accession {

    @NonNull
    private static final String TAG = CompatHttpAccession.class.getSimpleName();
    /**
     * Read once at class load through Configuration.isDebug(), which freezes the shared
     * Configuration, so the server URL must already have been set through Configuration.edit()
     * before this class is first used.
     */
    private static final boolean DEBUG = Configuration.isDebug();

    @NonNull
    private final Accessor.Callback<? super HttpResponse<String>> mCallback;

    private CompatHttpAccession(@NonNull RequestQueue requestQueue,
                                @NonNull HttpRequest httpRequest,
                                @NonNull Accessor.Callback<? super HttpResponse<String>> callback) {
        // Assigned before the request is enqueued, because the listener reads this field when the
        // queue delivers the response.
        mCallback = callback;

        Request request = parseRequestFrom(httpRequest);
        // The accession's hash code is passed as the queue's "what" id; none of the listener
        // methods read it.
        requestQueue.add(hashCode(), request, onResponseListener());
        if (DEBUG) {
            Logger.d(TAG, "A request add to queue:" + request);
            Logger.d(TAG, "Url of Request is:" + httpRequest.getUrl());
            // Logs the parameters as "key=value&key=value", built by keyValueDescription.
            Logger.d(TAG, "Params of Request is: " + keyValueDescription(request));
        }
    }

    @NonNull
    private OnResponseListener<String> onResponseListener() {
        return new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                // 如果需要在请求开始播放动画或者弹出对话框，这里实现这些逻辑。
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // The raw body string from NoHttp becomes the HttpResponse handed to the callback.
                mCallback.onResult(Https.responseOf(response.get()));
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Starts absent; every catch branch replaces it with a present wrapper, so the
                // get() calls in finally have a value.
                @NonNull Optional<Exception> exceptionOptional = Optionals.absent();
                try {
                    // Rethrowing the stored exception lets the catch clauses sort it by type:
                    // NoHttp's or the JDK's timeout becomes TimeoutException, a connect failure
                    // becomes NetworkException, and anything else becomes AccessionException. If
                    // getException() returns null, `throw` raises a NullPointerException, which
                    // also lands in the last branch.
                    throw response.getException();
                } catch (TimeoutError | SocketTimeoutException e) {
                    // 某些地址连接超时，导致读取超时
                    exceptionOptional = Optionals.present(new TimeoutException(e));
                } catch (NetworkError | ConnectException e) {
                    // 连接错误，无法访问服务器
                    exceptionOptional = Optionals.present(new NetworkException(e));
                } catch (Exception e) {
                    exceptionOptional = Optionals.present(new AccessionException(e));
                } finally {
                    Logger.d(TAG, "Response fail.", exceptionOptional.get());
                    // The callback gets exactly one exception per failed response, after it is
                    // logged.
                    mCallback.onException(exceptionOptional.get());
                }
            }

            @Override
            public void onFinish(int what) {
                // 如果需要在请求结束关闭动画或者对话框，这里实现这些逻辑。
            }
        };
    }

    @NonNull
    static CompatHttpAccession of(@NonNull RequestQueue requestQueue,
                                  @NonNull HttpRequest httpRequest,
                                  @NonNull Accessor.Callback<? super HttpResponse<String>> callback) {
        return new CompatHttpAccession(requestQueue, httpRequest, callback);
    }

    /**
     * Timeouts are cast from Duration milliseconds to int, e.g. a 30 s Duration becomes
     * setConnectTimeout(30000).
     */
    @NonNull
    private static Request<String> parseRequestFrom(@NonNull HttpRequest httpRequest) {
        @NonNull String url = httpRequest.getUrl().asString();
        @NonNull RequestMethod requestMethod = parseMethodFrom(httpRequest);
        @NonNull Request<String> request = NoHttp.createStringRequest(url, requestMethod);
        request.setConnectTimeout((int) httpRequest.getConnectTimeout().toMillis());
        request.setReadTimeout((int) httpRequest.getReadTimeout().toMillis());
        final @NonNull Map<String, Object> params = httpRequest.getParam().asMap();
        request.add(params);
        // TLS settings are set on every request, whatever the URL scheme.
        defaultSSLApplyTo(request);
        return request;
    }

    @NonNull
    private static RequestMethod parseMethodFrom(@NonNull HttpRequest httpRequest) {
        // A null method fails here with the requireNonNull exception. The enum name must match a
        // NoHttp RequestMethod constant exactly, or valueOf throws IllegalArgumentException.
        @SuppressWarnings("ConstantConditions")
        final @NonNull String methodString = Objects.requireNonNull(httpRequest.getMethod()).name();
        return RequestMethod.valueOf(methodString);
    }

    /**
     * The checked exceptions from building the TLS context are rethrown unchecked, so they surface
     * from `of`, before anything is enqueued.
     */
    private static void defaultSSLApplyTo(Request<?> request) {
        try {
            request.setSSLSocketFactory(HttpUtils.getSSLContextWithoutCertificate().getSocketFactory());
            request.setHostnameVerifier(HttpUtils.getDefaultHostnameVerifier());
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Joins each key and the value getValue returns for it. For keys a and b this gives "a=1&b=2":
     * an ampersand follows every pair, then the last one is cut off. With no parameters
     * lastIndexOf is -1 and the result is the empty string.
     */
    @NonNull
    private static String keyValueDescription(@NonNull Request<?> request) {
        StringBuilder sbDescription = new StringBuilder();
        final @NonNull MultiValueMap<String, Object> paramKeyValues = request.getParamKeyValues();
        for (String key : paramKeyValues.keySet()) {
            sbDescription.append(key).append("=").append(paramKeyValues.getValue(key));
            sbDescription.append("&");
        }
        final int ampersandLastIndex = sbDescription.lastIndexOf("&");
        if (ampersandLastIndex >= 0) {
            sbDescription.delete(ampersandLastIndex, sbDescription.length());
        }
        return sbDescription.toString();
    }

}
