package com.hikvision.util.accessor;

import android.support.annotation.NonNull;

import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.Objects;
import com.hikvision.util.function.CompositeConsumer;
import com.hikvision.util.function.DefaultConsumer;

/**
 * Static utility class for providing some commonly used functions of {@link Accessor}.
 */
public final class Accessors {

    /**
     * The private constructor throws, so even reflective instantiation fails.
     */
    private Accessors() throws UnsupportedInstantiationException {
        final Class<?> clazz = getClass();
        throw new UnsupportedInstantiationException(clazz + " cannot be instantiated.");
    }

    /**
     * Returns a composite accessor.
     *
     * @param accessor the {@link Accessor}.
     * @param <T> the type of the value accessed.
     * @return composite accessor.
     *
     * @see CompositeAccessor
     */
    @NonNull
    public static <T> CompositeAccessor<T> composite(@NonNull final Accessor<T> accessor) {
        // Adds `map`, `flatMap`, `andThen` and `compose` to a plain accessor. Access is delegated
        // unchanged, so the returned `Accession` is the wrapped accessor's own.
        return new DefaultAccessor<T>() {
            @NonNull
            @Override
            public Accession access(@NonNull Callback<T> cb) {
                return accessor.access(cb);
            }
        };
    }


    /**
     * Returns a {@link Accessor.CompositeCallback} whose composed callbacks pass
     * exceptions thrown while handling results to their own exception handling.
     *
     * @param <T> the type of the result.
     */
    @NonNull
    public static <T> Accessor.CompositeCallback<T> catcherCallback() {
        // One shared instance serves every type argument.
        return CatcherCallback.getInstance();
    }

    /**
     * Transfers the exceptions.
     *
     * @param <T> the type of the result.
     */
    @Deprecated
    @NonNull
    public static <T> Accessor.CompositeCallback<T> exceptionTransferCallback() {
        return catcherCallback();
    }

    /**
     * Returns a composite consumer that, with the result value of accession,
     * start another accession.
     *
     * @param callback The callback of the accession that started with the
     * {@link Accessor Accessor} accepted later.
     * @param <T> the type of the value accepted.
     * @return the consumer.
     */
    @NonNull
    public static <T> CompositeConsumer<Accessor<T>> thenAccess(@NonNull final Accessor.Callback<T> callback) {
        return new DefaultConsumer<Accessor<T>>() {
            @Override
            public void accept(@NonNull Accessor<T> value) {
                // The `Accession` returned here is dropped, so the caller of `accept` cannot get
                // hold of it.
                value.access(callback);
            }
        };
    }

    /**
     * Only useful as the start of `compose`. Its own callback methods and `andThen` throw, and the
     * callback built by `compose` never calls back into this instance.
     */
    private static final class CatcherCallback<T> implements Accessor.CompositeCallback<T> {
        @NonNull
        private static final CatcherCallback<?> INSTANCE = new CatcherCallback<>();

        @Override
        public void onResult(@NonNull T value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void onException(@NonNull Exception e) {
            throw new UnsupportedOperationException();
        }

        @NonNull
        @Override
        public Accessor.CompositeCallback<T> compose(@NonNull final Accessor.Callback<? super T> before) {
            Objects.requireNonNull(before);
            return new Accessor.DefaultCallback<T>() {
                @Override
                public void onResult(@NonNull T value) {
                    // An exception thrown by `before.onResult` is handed to `before.onException`,
                    // so one callback handles its own failures. An exception from `onException`
                    // itself still propagates.
                    try {
                        before.onResult(value);
                    } catch (Exception e) {
                        before.onException(e);
                    }
                }

                @Override
                public void onException(@NonNull Exception e) {
                    before.onException(e);
                }
            };
        }

        @NonNull
        @Override
        public Accessor.CompositeCallback<T> andThen(@NonNull Accessor.Callback<? super T> after) {
            throw new UnsupportedOperationException();
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public static <T> CatcherCallback<T> getInstance() {
            // The unchecked cast holds because the instance keeps no state of type `T`.
            return (CatcherCallback<T>) INSTANCE;
        }
    }
}
