package com.hikvision.util.function;

import android.support.annotation.Nullable;

/**
 * Represents a function accepts one parameter and produces a result, which aims to
 * adapt one type value to another type result. Different from {@link Mapper
 * Mapper#map(Function)}, this takes the value and maps it to a new value,
 * <b>without any side effects</b>.
 *
 * @param <T> the type of the function parameter.
 * @param <R> the type of the result of the function.
 */
public interface Function<T, R> {

    /**
     * Applies this function to the given argument.
     * <ul>
     *   <li>It might be <tt>null</tt> ;</li>
     *   <li>If null, returns null, not to apply.;</li>
     *   <li>Otherwise, apply and returns it.</li>
     * </ul>
     *
     * @param t the argument.
     * @return the function result.
     */
    @Nullable
    R apply(@Nullable T t);

    /**
     * Indicates whether some other object is "equal to" this one.
     * <p>
     * Implement this to resolve things that relies on equality.
     *
     * @param obj the reference object with which to compare.
     * @return {@code true} if this object is the same as the
     * {@code obj} argument; {@code false} otherwise.
     *
     * @see #hashCode()
     */
    @Override
    boolean equals(@Nullable Object obj);
}
