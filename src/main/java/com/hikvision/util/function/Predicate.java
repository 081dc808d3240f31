package com.hikvision.util.function;

import android.support.annotation.Nullable;

/**
 * Represents a {@link Predicate} of operation accepts a single input argument
 * and returns the result describes whether the argument satisfies some property.
 * There is single abstract method in this functional interface.
 *
 * @param <T> the type of the parameter to the predicate.
 */
public interface Predicate<T> {

    /**
     * Evaluates this predicate on the given argument.
     *
     * @param argument the input argument.
     */
    boolean test(@Nullable T argument);
}
