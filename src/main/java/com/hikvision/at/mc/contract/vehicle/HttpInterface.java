/*
 * Registry that links each vehicle connection class to its server path and to a POST request built
 * once when the enum loads. AbsConnection calls of with itself to find its constant, then takes
 * the shared request from toSupplyRequest.
 */
package com.hikvision.at.mc.contract.vehicle;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.hikvision.at.contract.Configuration;
import com.hikvision.at.http.HttpMethod;
import com.hikvision.at.http.HttpRequest;
import com.hikvision.at.idea.Url;
import com.hikvision.util.function.Supplier;

import java.util.Map;

enum HttpInterface {

    VEHICLE_INFO_ACCESSION("/app/car/getDefaultCarInfo", VehicleInfoAccession.class),
    PHOTO_SIGNALING_CREATION("/app/car/takePhoto", PhotoSignalingCreation.class),
    ;

    @NonNull
    private static final Map<Class<?>, HttpInterface> MAP;

    static {
        // Runs after all constants exist and indexes them by connection class. Constants with a
        // null class are skipped, and the assert, active only with assertions enabled, catches two
        // constants claiming the same class.
        HttpInterface[] interfaces = values();
        Map<Class<?>, HttpInterface> map = new ArrayMap<>(interfaces.length);
        for (HttpInterface i : interfaces) {
            if (i.mProviderClass != null) {
                HttpInterface previous = map.put(i.mProviderClass, i);
                assert previous == null;
            }
        }
        MAP = map;
    }

    @Nullable
    private final Class<?> mProviderClass;

    private final Supplier<HttpRequest> mRequestSupplier;

    HttpInterface(@NonNull String file, @Nullable Class<? extends AbsConnection<?>> providerClass) {
        // The server URL and timeouts are read from Configuration once per constant at class load,
        // so later configuration changes don't reach these requests.
        Url url = Configuration.serverUrl().file(file);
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
    static HttpInterface of(@NonNull AbsConnection<?> connection) {
        // Lookup is by exact runtime class, so a connection type missing from MAP fails with
        // IllegalArgumentException.
        HttpInterface i = MAP.get(connection.getClass());
        if (i == null) {
            throw new IllegalArgumentException("Unknown connection class:" + connection.getClass());
        }
        return i;
    }
}
