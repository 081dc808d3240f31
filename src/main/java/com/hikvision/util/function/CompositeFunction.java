package com.hikvision.util.function;

import android.support.annotation.NonNull;

/**
 * Composite {@link Function}s.
 *
 * @param <T> the type of the argument to the function.
 * @param <R> the type of the result.
 */
public interface CompositeFunction<T, R> extends Function<T, R>, NonPublicImplementer {

    /**
     * Returns a {@link CompositeFunction} that first applies the {@link Function
     * before} function, which applies to the argument of type {@link V}, to the
     * given argument and then applies this {@link Function} to the result.
     *
     * @param before the function to apply before this.
     * @param <V> the type of parameter of the {@code before}.
     * @return composed {@link CompositeFunction}.
     * @see #apply(Object)
     */
    @NonNull
    <V> CompositeFunction<V, R> compose(@NonNull Function<? super V, ? extends T> before);

    /**
     * Returns a {@link CompositeFunction} that first applies this {@link Function}
     * to the given argument and then applies the {@code after} function to the
     * result. If evaluation of either function throws an exception, it is relayed
     * to the caller of the composed {@link CompositeFunction}.
     *
     * @param after the function to apply after this.
     * @param <V> the type of parameter of the {@code after}.
     * @return composed {@link CompositeFunction}.
     * @see #apply(Object)
     */
    @NonNull
    <V> CompositeFunction<T, V> andThen(@NonNull Function<? super R, ? extends V> after);
}
