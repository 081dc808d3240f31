/*
 * Turns an HttpRequest into a NoHttp string request and reports its outcome through an Accessor
 * callback. The static of() factory builds an instance whose constructor converts the request,
 * enqueues it keyed by the instance hash code, and registers a listener. The conversion covers the
 * URL, the method, both timeouts, default SSL settings and a JSON body from the params. On success
 * the listener wraps the body as an HttpResponse; on failure it maps the NoHttp exception to
 * TimeoutException, NetworkException or AccessionException before calling the callback's exception
 * method.
 */
package com.hikvision.at.http;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.contract.AccessionException;
import com.hikvision.at.contract.Configuration;
import com.hikvision.at.contract.NetworkException;
import com.hikvision.at.contract.TimeoutException;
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
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

final
class HttpAccession implements Accession {

    @NonNull
    private static final String TAG = HttpAccession.class.getSimpleName();

    /**
     * Read once when the class loads, so the value captured then decides request logging for the
     * life of the process.
     */
    private static final boolean DEBUG = Configuration.debug();

    /**
     * The {@code Accessor<String>}'s callback.
     */
    @NonNull
    private final Accessor.Callback<? super HttpResponse<String>> mCallback;

    /**
     * Enqueue the given request and report its outcome to the callback.
     */
    private HttpAccession(@NonNull RequestQueue requestQueue, @NonNull HttpRequest httpRequest,
                          @NonNull Accessor.Callback<? super HttpResponse<String>> callback) {
        // Assigned before the request is enqueued because the listener created below reads this
        // field when a response arrives.
        mCallback = callback;
        Request<String> request = parseRequestFrom(httpRequest);
        // The instance hash code serves as the request's what identifier, which the listener
        // receives but does not use.
        requestQueue.add(hashCode(), request, onResponseListener());
    }

    /**
     * Create default {@code OnResponseListener}.
     */
    @NonNull
    private OnResponseListener<String> onResponseListener() {
        return new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, final Response<String> response) {
                // Only the body obtained through response.get() in HttpResponse.of is passed on;
                // headers and status are not.
                mCallback.onResult(HttpResponse.of(response));
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Optional<? extends Exception> exceptionOptional = Optionals.absent();
                try {
                    // Rethrowing the stored exception lets the catch clauses below classify it by
                    // type; if getException returns null, throw raises a NullPointerException,
                    // which the last clause wraps as an AccessionException.
                    Exception exception = response.getException();
                    throw exception;
                } catch (SocketTimeoutException | TimeoutError e) {
                    // Both socket read timeouts and NoHttp's own TimeoutError become a
                    // TimeoutException.
                    exceptionOptional = Optionals.present(new TimeoutException(e));
                } catch (ConnectException | NetworkError e) {
                    exceptionOptional = Optionals.present(new NetworkException(e));
                } catch (Exception e) {
                    // Any exception type not matched above is wrapped as a general
                    // AccessionException.
                    exceptionOptional = Optionals.present(new AccessionException(e));
                } finally {
                    // Runs after whichever catch clause set the optional, so each failed request
                    // is logged and the callback receives one exception for it.
                    Logger.d(TAG, "Response fail.", exceptionOptional.get());
                    mCallback.onException(exceptionOptional.get());
                }
            }

            @Override
            public void onFinish(int what) {

            }
        };
    }

    /**
     * Create {@code HttpAccession} with given {@link RequestQueue request queue}, {@link HttpRequest http request}, {@link
     * Accessor.Callback response callback}.
     *
     * @param requestQueue {@code RequestQueue}.
     * @param httpRequest  {@code HttpRequest}.
     * @param callback     {@code Callback}.
     *
     * @return The created {@code HttpAccession}.
     */
    @NonNull
    static HttpAccession of(@NonNull RequestQueue requestQueue, @NonNull HttpRequest httpRequest,
                              @NonNull Accessor.Callback<? super HttpResponse<String>> callback) {
        // Enqueueing happens inside the constructor, so calling this starts the request at once.
        return new HttpAccession(requestQueue, httpRequest, callback);
    }

    /**
     * Parse HTTP request to {@code Request<String>}.
     *
     * @param httpRequest {@code HttpRequest}.
     *
     * @return The {@code Request<String>}.
     */
    @NonNull
    private static Request<String> parseRequestFrom(@NonNull HttpRequest httpRequest) {
        // Request url
        String url = httpRequest.getUrl().asString();
        // Request method
        RequestMethod requestMethod = parseMethodFrom(httpRequest);
        // Create request
        Request<String> request = NoHttp.createStringRequest(url, requestMethod);
        // Connect timeout
        int connectTimeout = (int) httpRequest.getConnectTimeout().toMillis();
        // The Duration is cast from long milliseconds to int, so a timeout above Integer.MAX_VALUE
        // ms, about 24.8 days, wraps; zero passes because HttpRequest only rejects negative
        // timeouts.
        request.setConnectTimeout(connectTimeout);
        // Read timeout
        request.setReadTimeout((int) httpRequest.getReadTimeout().toMillis());
        // SSL
        defaultSSLApplyTo(request);
        // Request params
        Map<String, Object> params = httpRequest.getParam().asMap();
        // The params map is serialized as a JSON object and sent as the body for every method, GET
        // included; for example a map with id 1 yields the body {"id":1}, and empty params yield
        // {}.
        JSONObject jsonParams = new JSONObject(params);
        String jsonParamsString = jsonParams.toJSONString();
        request.setDefineRequestBodyForJson(jsonParamsString);
        // Logs the URL and JSON body only when the debug flag was set at class load.
        if (DEBUG) {
            Logger.d(TAG, "A request add in request queue: " + request.url());
            Logger.d(TAG, "The request params: " + jsonParamsString);
        }
        return request;
    }

    /**
     * Parse http method.
     *
     * @param httpRequest {@code HttpRequest}.
     *
     * @return The http method.
     */
    @NonNull
    private static RequestMethod parseMethodFrom(@NonNull HttpRequest httpRequest) {
        // Relies on HttpMethod names matching NoHttp RequestMethod names, GET to GET for example;
        // valueOf throws IllegalArgumentException for a name NoHttp lacks.
        return RequestMethod.valueOf(Objects.requireNonNull(httpRequest.getMethod()).name());
    }

    /**
     * Apply default {@link javax.net.ssl.SSLSocketFactory SSLSocketFactory},
     * {@link javax.net.ssl.HostnameVerifier HostnameVerifier} to request.
     *
     * @param request {@code Request<?>}.
     */
    private static void defaultSSLApplyTo(Request<?> request) {
        try {
            // Uses the platform default SSL socket factory and hostname verifier rather than any
            // custom ones.
            request.setSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
            request.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        } catch (NoSuchAlgorithmException e) {
            // The checked NoSuchAlgorithmException is rethrown unchecked, so it propagates out of
            // the constructor and out of of().
            throw new RuntimeException(e);
        }
    }

    /**
     * Get request key=value permutation.
     *
     * @param request {@code Request}.
     *
     * @return Key-value style description of request.
     */
    @NonNull
    private static String keyValueDescription(@NonNull Request<?> request) {
        // Builds a query-style string from the request's key values, e.g. keys a and b give
        // "a=1&b=2&" before trimming.
        StringBuilder sb = new StringBuilder();
        MultiValueMap<String, ?> map = request.getParamKeyValues();
        for (String key : map.keySet()) {
            sb.append(key);
            sb.append("=");
            sb.append(map.getValue(key));
            sb.append("&");
        }
        // Removes the trailing separator; with no keys there is no "&" and the empty string is
        // returned.
        int deleteIndex = sb.lastIndexOf("&");
        if (deleteIndex >= 0) {
            sb.delete(deleteIndex, sb.length());
        }
        return sb.toString();
    }

}
