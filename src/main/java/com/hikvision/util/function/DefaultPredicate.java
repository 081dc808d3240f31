package com.hikvision.util.function;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.util.Condition;
import com.hikvision.util.Objects;

/**
 * {@link DefaultPredicate} provides a default implementation of
 * {@link CompositePredicate}.
 *
 * @param <T> the type of parameter.
 */
public abstract class DefaultPredicate<T> extends PackageImplementer
        implements CompositePredicate<T> {

    /**
     * Evaluates this predicate on the given argument.
     *
     * @param argument the input argument.
     */
    @Override
    public boolean test(@Nullable T argument) {
        // A `null` argument is always false, so `testValue` never receives `null`.
        return argument != null && testValue(argument);
    }

    @NonNull
    @Override
    public CompositePredicate<T> and(@NonNull final Predicate<? super T> other) {
        Objects.requireNonNull(other, "other");
        return new DefaultPredicate<T>() {
            @Override
            public boolean test(@Nullable T argument) {
                // `other` is evaluated only when this predicate passes. With the default `test`, a
                // `null` argument gives false without calling `other`.
                return DefaultPredicate.this.test(argument) && other.test(argument);
            }
        };
    }

    @NonNull
    @Override
    public CompositePredicate<T> negate() {
        return new DefaultPredicate<T>() {
            @Override
            public boolean test(@Nullable T argument) {
                return Condition.of(DefaultPredicate.this.test(argument)).isInvalid();
            }
        };
    }

    @NonNull
    @Override
    public CompositePredicate<T> or(@NonNull final Predicate<? super T> other) {
        Objects.requireNonNull(other, "other");
        return new DefaultPredicate<T>() {
            @Override
            public boolean test(@Nullable T argument) {
                // `other` runs only when this predicate fails. That includes a `null` argument
                // under the default `test`, so `other` must accept `null`.
                return DefaultPredicate.this.test(argument) || other.test(argument);
            }
        };
    }

    /**
     * Returns nested {@link DefaultPredicate}, a composite {@link Predicate}.
     *
     * @param function the function that transforms the input to what this
     * predicate supports processing.
     * @return a composed predicate represents the logical AND of {@code function}
     * and this predicate.
     */
    @NonNull
    @Override
    public <U> CompositePredicate<U> after(@NonNull final Function<U, T> function) {
        return new DefaultPredicate<U>() {
            @Override
            public boolean test(@Nullable U argument) {
                // `function` is also applied to a `null` argument. If its result is `null`, the
                // default `test` returns false.
                return DefaultPredicate.this.test(function.apply(argument));
            }
        };
    }

    /**
     * Override this to test non-null arguments; {@link #test(Object)} returns
     * {@code false} for {@code null} without calling it.
     */
    protected boolean testValue(@NonNull T argument) {
        throw new UnsupportedOperationException("Never implement this predicate.");
    }
}
