package com.hikvision.util.function;

import android.support.annotation.NonNull;

/**
 * Interface supports map operation.
 *
 * @param <T> the type of the mapped value.
 */
public interface Mappable<T> {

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
