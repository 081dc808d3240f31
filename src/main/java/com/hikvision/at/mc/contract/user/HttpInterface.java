/*
 * Maps each user-information connection class to a fixed POST request built from its server path,
 * so AbsConnection.asRequest can look up its request by runtime class and then attach its
 * parameters. Each constant builds its request once, when the enum loads, using the configured
 * server URL and timeouts. A static block then indexes the constants by provider class, and of()
 * only reads that index.
 */
package com.hikvision.at.mc.contract.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.hikvision.at.contract.Configuration;
import com.hikvision.at.http.HttpMethod;
import com.hikvision.at.http.HttpRequest;
import com.hikvision.at.idea.Url;
import com.hikvision.util.function.Supplier;

import java.util.Map;

/**
 * The entry for requiring the HTTP interface.
 *
 * @see AbsConnection#asRequest()
 */
enum HttpInterface {
    /**
     * Each class listed must be the exact concrete class that calls of(), since a subclass or
     * another class would not be found.
     */
    USER_INFO_ACCESSION("/app/user/getUserInfo", UserInfoAccession.class),
    USER_INFO_MUTATION("/app/user/setUserInfo", UserInfoMutation.class);

    @NonNull
    private static final Map<Class<?>, HttpInterface> MAP;

    static {
        // The index is built in a static block because enum constants are created before the
        // static MAP exists, so a constructor could not add to it.
        final HttpInterface[] interfaces = values();
        final Map<Class<?>, HttpInterface> map = new ArrayMap<>(interfaces.length);
        for (final HttpInterface httpInterface : interfaces) {
            if (httpInterface.mProviderClass != null) {
                final HttpInterface previous = map.put(httpInterface.mProviderClass, httpInterface);
                // A second constant with the same class trips this assert; with assertions
                // disabled, the later constant wins.
                assert previous == null;
            }
        }
        MAP = map;
    }

    @Nullable
    private final Class<?> mProviderClass;
    private final Supplier<HttpRequest> mRequestSupplier;

    HttpInterface(@NonNull final String file, @Nullable final Class<? extends AbsConnection<?>>
            providerClass) {
        final Url url = Configuration.serverUrl().file(file);
        final HttpRequest request = HttpRequest.builder()
                .url(url)
                .method(HttpMethod.POST)
                .connectTimeout(Configuration.connectTimeout())
                .readTimeout(Configuration.readTimeout())
                .build();
        mProviderClass = providerClass;
        // The supplier hands back the same request object on every call; each connection's
        // parameters are added afterwards by AbsConnection.asRequest.
        mRequestSupplier = new Supplier<HttpRequest>() {
            @NonNull
            @Override
            public HttpRequest get() {
                return request;
            }
        };
    }

    @NonNull
    Supplier<HttpRequest> toSupplyRequest() {
        return mRequestSupplier;
    }

    @NonNull
    static HttpInterface of(@NonNull final AbsConnection<?> connection) {
        // If the class is not found, the call fails with IllegalArgumentException; no default
        // request is used.
        final HttpInterface httpInterface = MAP.get(connection.getClass());
        if (httpInterface == null) {
            throw new IllegalArgumentException("Unknown connection class:" + connection.getClass());
        }
        return httpInterface;
    }
}
