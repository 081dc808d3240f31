package com.hikvision.util.accessor;

import android.support.annotation.NonNull;

import com.hikvision.util.Objects;

/**
 * {@link Accessor} is an interface provides a means of accessing values.
 * <pre class="sample">
 *     Accessor&lt;Integer&gt; accessor = callback -> {
 *     if (callback != null) {
 *     try {
 *     callback.onResult(3);
 *     } catch (Exception e) {
 *     callback.onException(e);
 *     }
 *     }
 *     return Accession.newInstance();
 *     };
 * </pre>
 *
 * @param <T> the type of the value accessed.
 */
public interface Accessor<T> {

    /**
     * Access value and follow with given {@link Callback}.
     *
     * @param callback {@link Callback} used when access completes normally or occurs exceptions.
     * @return {@link Accession} of the access.
     */
    @NonNull
    Accession access(@NonNull Callback<T> callback);

    /**
     * {@link Callback} of the {@link Accessor Accessor}.
     *
     * @param <T> the type of the value accessed.
     */
    interface Callback<T> {

        /**
         * Called when the access is completed normally.
         *
         * @param value the value.
         */
        void onResult(@NonNull T value);

        /**
         * Called when exceptions occurs while accessing the value.
         *
         * @param e the exception occurred.
         */
        void onException(@NonNull Exception e);
    }

    /**
     * A specific {@link Callback} supports chains of callback.
     *
     * @param <T> the type of the value accessed.
     */
    interface CompositeCallback<T> extends Callback<T> {

        /**
         * Returns a composed {@link CompositeCallback} that represents a
         * lexical ordered pair of two {@link CompositeCallback CompositeCallback
         * }s.
         */
        @NonNull
        CompositeCallback<T> compose(@NonNull Callback<? super T> before);

        /**
         * Returns a composed {@link CompositeCallback} that represents a
         * lexical ordered pair of two {@link CompositeCallback CompositeCallback
         * }s.
         */
        @NonNull
        CompositeCallback<T> andThen(@NonNull Callback<? super T> after);
    }

    /**
     * Default Callback returns a composed {@link CompositeCallback} that represents
     * a lexical ordered pair of some {@link CompositeCallback}s.
     *
     * @param <T> the type of the value accessed.
     */
    abstract class DefaultCallback<T> implements CompositeCallback<T> {

        /**
         * Returns a callback that runs `before` first and then this callback, for both results and
         * exceptions.
         */
        @NonNull
        @Override
        public CompositeCallback<T> compose(@NonNull final Callback<? super T> before) {
            // The null check runs when the chain is built, so a null `before` fails here and not
            // at the first callback.
            Objects.requireNonNull(before);
            return new DefaultCallback<T>() {
                @Override
                public void onResult(@NonNull T value) {
                    // If `before.onResult` throws, this callback's `onResult` is never reached and
                    // the exception goes to whoever delivered the value.
                    before.onResult(value);
                    DefaultCallback.this.onResult(value);
                }

                @Override
                public void onException(@NonNull Exception e) {
                    before.onException(e);
                    DefaultCallback.this.onException(e);
                }
            };
        }

        /**
         * Mirrors `compose` with the order reversed: this callback runs first, then `after`.
         */
        @NonNull
        @Override
        public CompositeCallback<T> andThen(@NonNull final Callback<? super T> after) {
            Objects.requireNonNull(after);
            return new DefaultCallback<T>() {
                @Override
                public void onResult(@NonNull T value) {
                    // If this callback throws, `after` never sees the value or the exception.
                    DefaultCallback.this.onResult(value);
                    after.onResult(value);
                }

                @Override
                public void onException(@NonNull Exception e) {
                    DefaultCallback.this.onException(e);
                    after.onException(e);
                }
            };
        }
    }
}
