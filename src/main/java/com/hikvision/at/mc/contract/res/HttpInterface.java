/*
 * Maps each connection class to a prebuilt POST request for its server path, so
 * AbsConnection.asRequest can find its request by the connection's runtime class and add its own
 * parameters. Each constant builds its request once, while the enum is initialized, from the
 * configured server URL and timeouts. After all constants exist, a static block indexes them by
 * provider class, and later lookups only read that map.
 */
package com.hikvision.at.mc.contract.res;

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
     * The class named here must be the exact runtime class of the connection, because the lookup
     * compares getClass() rather than testing with instanceof.
     */
    RESOURCE_CREATION("/app/common/getFileUploadInfo", ResourceCreation.class);
    @NonNull
    private static final Map<Class<?>, HttpInterface> MAP;

    static {
        // The map is filled here rather than in the constructor, because enum constants are built
        // before static fields are set, so MAP would still be null there.
        final HttpInterface[] interfaces = values();
        final Map<Class<?>, HttpInterface> map = new ArrayMap<>(interfaces.length);
        for (final HttpInterface httpInterface : interfaces) {
            if (httpInterface.mProviderClass != null) {
                final HttpInterface previous = map.put(httpInterface.mProviderClass, httpInterface);
                // This catches two constants that name the same class; with assertions off, the
                // later constant silently replaces the earlier one.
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
        // The server URL and timeouts are read only once, when the enum loads, so later changes to
        // Configuration do not reach these requests.
        final Url url = Configuration.serverUrl().file(file);
        final HttpRequest request = HttpRequest.builder()
                .url(url)
                .method(HttpMethod.POST)
                .connectTimeout(Configuration.connectTimeout())
                .readTimeout(Configuration.readTimeout())
                .build();
        mProviderClass = providerClass;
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
        final HttpInterface httpInterface = MAP.get(connection.getClass());
        if (httpInterface == null) {
            throw new IllegalArgumentException("Unknown connection class:" + connection.getClass());
        }
        return httpInterface;
    }
}
