package com.hikvision.util.function;

import android.support.annotation.NonNull;

/**
 * {@link CompositeConsumer} is a {@link Consumer} supports chains of accepting.
 *
 * @param <T> the type of the value.
 */
public interface CompositeConsumer<T> extends Consumer<T>, NonPublicImplementer {

    /**
     * Returns a {@link CompositeConsumer} that maps the value, the
     * {@code function} applies to, to the value of type {@link T}
     * for this {@link Consumer} to accept.
     *
     * @param function the function used to transform values of type
     * {@link U} to this accepted type {@link T}.
     * @param <U> the type of values can be transformed to type {@link
     * T} and thus accepted by this {@link Consumer}.
     * @return {@link CompositeConsumer} composed by this
     * {@link Consumer} and the transformation function of
     * the given {@code function}.
     *
     * @see Function
     * @see Function#apply(Object)
     */
    @NonNull
    <U> CompositeConsumer<U> map(@NonNull Function<? super U, ? extends T> function);

    /**
     * Returns a {@link CompositeConsumer} that accepts a value by
     * this {@link Consumer} first and then the next specifying one
     * also accepts it.
     *
     * @param next the consumer of the next time of the same value.
     * @return {@link CompositeConsumer} composed by this and the
     * other {@link Consumer}.
     *
     * @see #accept(Object)
     */
    @NonNull
    CompositeConsumer<T> andThen(@NonNull Consumer<? super T> next);

}
