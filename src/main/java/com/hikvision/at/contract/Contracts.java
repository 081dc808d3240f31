/*
 * Static factories that link HTTP requests to typed results: a request becomes a string-response
 * accessor through Https, which TypedResultAccessor then pairs with a result parser. Plain parsers
 * can also be lifted to composite ones.
 */
package com.hikvision.at.contract;

import android.support.annotation.NonNull;

import com.hikvision.at.http.HttpRequest;
import com.hikvision.at.http.HttpResponse;
import com.hikvision.at.http.Https;
import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.accessor.Accessor;

public final class Contracts {

    /**
     * Throws so that even reflective instantiation fails.
     */
    private Contracts() throws UnsupportedInstantiationException {
        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
    }

    @NonNull
    public static <T> Accessor<T> typedResultAccessorOf(@NonNull HttpRequest request, @NonNull ResultParser<T> parser) {
        Accessor<HttpResponse<String>> accessor = Https.responseAccessorOf(request);
        return typedResultAccessorOf(accessor, parser);
    }

    @NonNull
    public static <T> Accessor<T> typedResultAccessorOf(@NonNull Accessor<HttpResponse<String>> responseAccessor, @NonNull ResultParser<T> parser) {
        return TypedResultAccessor.of(responseAccessor, parser);
    }

    @NonNull
    public static <T> CompositeResultParser<T> generalResultParserOf(@NonNull DataParser<T> dataParser) {
        return GeneralResultParser.of(dataParser);
    }

    @NonNull
    public static <T> CompositeResultParser<T> composite(@NonNull ResultParser<T> resultParser) {
        // Returns the same object when it is already composite and otherwise wraps it; the raw
        // cast is unchecked and keeps the caller's type argument.
        return resultParser instanceof CompositeResultParser ? (CompositeResultParser) resultParser : new WrapperResultParser<>(resultParser);
    }

}
