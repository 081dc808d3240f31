/*
 * Static factories that build composable functions and consumers from simpler pieces; each returns
 * an anonymous DefaultFunction or DefaultConsumer, so the results support compose, andThen and
 * map. The constructor throws, so the class is never instantiated.
 */
package com.hikvision.util.function;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;

/**
 * Static utility class for providing some commonly used functions of {@link Function}.
 */
public abstract class Functions {

    private Functions() throws UnsupportedInstantiationException {
        final Class<?> clazz = getClass();
        throw new UnsupportedInstantiationException(clazz + " cannot be instantiated.");
    }

    @NonNull
    public static <T, U> CompositeFunction<T, U> toCastTo(@NonNull final Class<U> type) {
        return new DefaultFunction<T, U>() {
            @Nullable
            @Override
            public U apply(@Nullable T argument) {
                // Overrides apply, not applyValue, so null also lands here; isInstance(null) is
                // false, so null and values of other types give null instead of a
                // ClassCastException, e.g. toCastTo(String.class) on Integer 5 returns null.
                return type.isInstance(argument) ? type.cast(argument) : null;
            }
        };
    }

    @NonNull
    public static <T> CompositeFunction<T, Boolean> toEquals(@NonNull final Object value) {
        return new DefaultFunction<T, Boolean>() {
            @Nullable
            @Override
            protected Boolean applyValue(@NonNull T argument) {
                // Reached only for non-null arguments through the inherited apply, so a null
                // argument yields null, not false.
                return argument.equals(value);
            }
        };
    }

    /**
     * Returns a composite consumer.
     *
     * @param consumer the {@link Consumer}.
     * @param <T> the type of the value accepted.
     * @return composite consumer.
     *
     * @see CompositeConsumer
     */
    @NonNull
    public static <T> CompositeConsumer<T> composite(@NonNull final Consumer<T> consumer) {
        return new DefaultConsumer<T>() {
            @Override
            public void accept(@NonNull T value) {
                consumer.accept(value);
            }
        };
    }

    public static <T, R> Optional<R> whenApply(@Nullable final T argument,
                                               @Nullable final Function<T, R> function) {
        // A null function gives absent without touching the argument; otherwise the argument is
        // wrapped by Optionals.optional and mapped with the function.
        return function == null ? Optionals.<R>absent()
                : Optionals.optional(argument).map(function);
    }
}
