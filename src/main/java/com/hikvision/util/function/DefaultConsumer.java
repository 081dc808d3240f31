/*
 * Gives consumers chaining: andThen feeds one value to this consumer and then to next, while map
 * converts a value with a function before this consumer accepts it. Each call wraps the current
 * consumer, kept in mOuter, in a new anonymous DefaultConsumer.
 */
package com.hikvision.util.function;

import android.support.annotation.NonNull;

import com.hikvision.util.Objects;

/**
 * Default implementation of {@link CompositeConsumer}.
 *
 * @param <T> the type of the parameter to the consumer.
 */
public abstract class DefaultConsumer<T> extends PackageImplementer implements CompositeConsumer<T> {
    @NonNull
    private final DefaultConsumer<T> mOuter = this;

    @NonNull
    @Override
    public CompositeConsumer<T> andThen(@NonNull final Consumer<? super T> next) {
        return new DefaultConsumer<T>() {
            @Override
            public void accept(@NonNull T value) {
                // Order matters: next sees the value only after this consumer returns normally; a
                // null next fails here, not in andThen.
                mOuter.accept(value);
                next.accept(value);
            }
        };
    }

    @NonNull
    @Override
    public <U> CompositeConsumer<U> map(@NonNull final Function<? super U, ? extends T> function) {
        return new DefaultConsumer<U>() {
            @Override
            public void accept(@NonNull U value) {
                // A null function surfaces only here, as a NullPointerException on the first
                // accept.
                mOuter.accept(Objects.requireNonNull(function.apply(value)));
            }
        };
    }

}
