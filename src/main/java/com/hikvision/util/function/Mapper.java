package com.hikvision.util.function;

import android.support.annotation.NonNull;

/**
 * {@link Mapper} transforms {@link T} values into values with type {@link U}.
 *
 * @param <T> the type of the values to transform on.
 */
@Deprecated
public interface Mapper<T> {

    /**
     * Returns the value transformed with the given {@code function} applies to.
     *
     * @param function the function used to transform this to the type {@link U}.
     * @param <U> the type of the transformed access value.
     * @return The {@link U} type value of the {@code function} result.
     *
     * @throws NullPointerException if the {@code function} applies to is null.
     * @see Function
     */
    @NonNull
    <U> U map(@NonNull Function<? super T, ? extends U> function);
}
