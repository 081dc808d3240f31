/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which is not served here: one HTTP request and its
 * settings. perform() sends it with HttpURLConnection: the parameters go url-encoded into the body
 * (or the query string of a GET), unless a JSON body was defined.
 */
package com.yanzhenjie.nohttp.rest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.tools.MultiValueMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public abstract class Request<T> {

    private static final int DEFAULT_TIMEOUT = 10 * 1000;

    private final String mUrl;
    private final RequestMethod mMethod;
    private final MultiValueMap<String, Object> mParams = new MultiValueMap<>();
    private int mConnectTimeout = DEFAULT_TIMEOUT;
    private int mReadTimeout = DEFAULT_TIMEOUT;
    private SSLSocketFactory mSSLSocketFactory;
    private HostnameVerifier mHostnameVerifier;
    private String mJsonBody;

    protected Request(String url, RequestMethod method) {
        mUrl = url;
        mMethod = method;
    }

    public String url() {
        return mUrl;
    }

    public void setConnectTimeout(int connectTimeout) {
        mConnectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        mReadTimeout = readTimeout;
    }

    public void setSSLSocketFactory(SSLSocketFactory socketFactory) {
        mSSLSocketFactory = socketFactory;
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        mHostnameVerifier = hostnameVerifier;
    }

    /**
     * Sends the given JSON text as the body in place of the parameters.
     */
    public void setDefineRequestBodyForJson(String jsonBody) {
        mJsonBody = jsonBody;
    }

    /**
     * Adds every entry as a parameter; a collection adds one value per element.
     */
    public Request<T> add(Map<String, ?> params) {
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() instanceof Iterable) {
                for (Object value : (Iterable<?>) entry.getValue()) {
                    mParams.add(entry.getKey(), value);
                }
            } else {
                mParams.add(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public MultiValueMap<String, Object> getParamKeyValues() {
        return mParams;
    }

    /**
     * Turns the body the server sent into the result.
     */
    protected abstract T parseResponse(byte[] body, String contentType) throws Exception;

    /**
     * Sends the request and waits for the answer, on the calling thread.
     */
    Response<T> perform() {
        try {
            checkNetwork();
            String query = encodedParams();
            boolean paramsInBody = mMethod.allowRequestBody();
            String url = mUrl;
            if (!paramsInBody && query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection instanceof HttpsURLConnection) {
                    if (mSSLSocketFactory != null) {
                        ((HttpsURLConnection) connection).setSSLSocketFactory(mSSLSocketFactory);
                    }
                    if (mHostnameVerifier != null) {
                        ((HttpsURLConnection) connection).setHostnameVerifier(mHostnameVerifier);
                    }
                }
                connection.setConnectTimeout(mConnectTimeout);
                connection.setReadTimeout(mReadTimeout);
                connection.setRequestMethod(mMethod.name());
                connection.setInstanceFollowRedirects(true);
                if (paramsInBody) {
                    byte[] body;
                    if (mJsonBody != null) {
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        body = mJsonBody.getBytes("UTF-8");
                    } else {
                        connection.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded; charset=utf-8");
                        body = query.getBytes("UTF-8");
                    }
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(body.length);
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int code = connection.getResponseCode();
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                byte[] bytes = in == null ? new byte[0] : readFully(in);
                return new RestResponse<>(parseResponse(bytes, connection.getContentType()), null);
            } finally {
                connection.disconnect();
            }
        } catch (SocketTimeoutException e) {
            return new RestResponse<>(null, new TimeoutError("Timed out: " + mUrl, e));
        } catch (Exception e) {
            return new RestResponse<>(null, e);
        }
    }

    private static void checkNetwork() throws NetworkError {
        InitializationConfig config = NoHttp.getInitializeConfig();
        if (config == null) {
            return;
        }
        ConnectivityManager manager =
                (ConnectivityManager) config.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            throw new NetworkError("The network is not available.");
        }
    }

    private String encodedParams() throws IOException {
        StringBuilder builder = new StringBuilder();
        for (String key : mParams.keySet()) {
            for (Object value : mParams.getValues(key)) {
                // A null value is left out, as if it had not been added.
                if (value == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            }
        }
        return builder.toString();
    }

    private static byte[] readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Only the parsed body and the failure are kept, while NoHttp's own response also reports the
     * status code and headers, so here a caller cannot tell an error page from a normal answer.
     */
    private static final class RestResponse<T> implements Response<T> {

        private final T mResult;
        private final Exception mException;

        RestResponse(T result, Exception exception) {
            mResult = result;
            mException = exception;
        }

        @Override
        public T get() {
            return mResult;
        }

        @Override
        public Exception getException() {
            return mException;
        }

    }

}
