/*
 * Static factories for accessors backed by NoHttp. responseAccessorOf returns an accessor that, on
 * every access, starts a new CompatHttpAccession on NoHttp's shared request queue. The typed
 * factories wrap that raw accessor in CompatResultAccessor so the JSON body is reshaped and parsed
 * into T. generalResultParserOf delegates to the other package's Contracts.
 */
package com.hikvision.at.mc.contract;

import android.support.annotation.NonNull;

import com.hikvision.at.contract.CompositeResultParser;
import com.hikvision.at.contract.DataParser;
import com.hikvision.at.contract.ResultParser;
import com.hikvision.at.http.HttpRequest;
import com.hikvision.at.http.HttpResponse;
import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.Objects;
import com.hikvision.util.accessor.Accession;
import com.hikvision.util.accessor.Accessor;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * 资源请求契约类，提供生成{@link Accessor}的范例方法。
 */
public abstract class Contracts {

    /**
     * Throws even if reached through reflection, so no instance can exist.
     */
    private Contracts() throws UnsupportedInstantiationException {
        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
    }

    /**
     * 构造一个类型为 {@code T} 的资源访问器。
     *
     * @param request 构成资源访问器的请求资源。
     * @param parser  构成资源访问器的资源解析器，它决定了访问器的返回值类型。
     * @param <T>     泛型参数，见 {@code parser} 类型。
     * @return 一个新的 {@link Accessor}。
     */
    @NonNull
    public static <T> Accessor<T> typedResultAccessorOf(@NonNull HttpRequest request,
                                                        @NonNull ResultParser<T> parser) {
        final @NonNull Accessor<HttpResponse<String>> accessor = responseAccessorOf(request);
        return typedResultAccessorCompose(accessor, parser);
    }

    @NonNull
    public static <T> Accessor<T> typedResultAccessorCompose(@NonNull Accessor<HttpResponse<String>> responseAccessor,
                                                             @NonNull ResultParser<T> parser) {
        return CompatResultAccessor.of(responseAccessor, parser);
    }

    @NonNull
    public static <T> CompositeResultParser<T> generalResultParserOf(@NonNull DataParser<T> dataParser) {
        return com.hikvision.at.contract.Contracts.generalResultParserOf(dataParser);
    }

    /**
     * 构造一个资源访问者。它是所有访问器的基础。
     *
     * @param httpRequest 构建访问器的请求资源。
     * @return 一个新的 {@link Accessor}。
     * @see Accessor
     * @see Accession
     */
    @NonNull
    static Accessor<HttpResponse<String>> responseAccessorOf(@NonNull HttpRequest httpRequest) {
        // The request is checked when the accessor is created, the callback on each access.
        Objects.requireNonNull(httpRequest);
        return new Accessor<HttpResponse<String>>() {
            @NonNull
            @Override
            public Accession access(@NonNull final Callback<HttpResponse<String>> callback) {
                Objects.requireNonNull(callback);
                // Each access enqueues a fresh request and returns a new Accession, so one
                // accessor can be used many times.
                final @NonNull RequestQueue queue = NoHttp.getRequestQueueInstance();
                // The inner callback forwards both outcomes unchanged to the caller's callback.
                return CompatHttpAccession.of(queue, httpRequest, new Callback<HttpResponse<String>>() {
                    @Override
                    public void onResult(@NonNull HttpResponse<String> value) {
                        callback.onResult(value);
                    }

                    @Override
                    public void onException(@NonNull Exception exception) {
                        callback.onException(exception);
                    }
                });
            }
        };
    }

}
