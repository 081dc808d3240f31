package com.hikvision.util.accessor;

import android.support.annotation.NonNull;

import com.hikvision.util.Objects;
import com.hikvision.util.Pair;
import com.hikvision.util.function.Function;

/**
 * <p>
 * {@link DefaultAccessor} provides a default implementation of the {@link
 * CompositeAccessor} interface, through which we can get a {@link Accessor Accessor}
 * with inner callback. And thus we can have a better way to transform values
 * into another, to combine an {@link Accessor} with another.
 * </p>
 * <p>
 * Since {@link DefaultAccessor} instance itself has layers of inner {@link Accessor},
 * Once the inner accessing is started, we need to start another accessing when
 * the current {@link Accessor} with type {@link T} value callbacks with the result
 * value or an exception occurs at the time accessing value of type {@link T}. Briefly
 * speaks, for operation functions, we need to do an extra exception catching to get
 * we envisioned.
 * </p>
 * <p>
 * Functional interface {@link Accessor Accessor} can be easily implemented by inner
 * anonymous class of {@link DefaultAccessor}. We can add an operation in the inner
 * anonymous class, the result of which will be directly callback with the original
 * callback of inner {@link Accessor Accessor} of this. Note that the inner callback
 * code can also be added for only a side effect upon , the same type results is what
 * we want.
 * </p>
 * <p>
 * In addition, by implementing {@link Accessor Accessor} with inner anonymous
 * classes of {@link DefaultAccessor} and callbacking the same type as the original
 * way, we can also transform values into any other type for a second time right
 * after completely transforming value type. Obviously, a mixture of the two ways
 * can be built. This implementation, the second way or the mixture way, like
 * {@link Function#apply(Object) Function#apply}, adds functions into the inner
 * anonymous class of {@link Accessor Accessor} but utilizes the inner {@link Accessor
 * Accessor} to access value and then processes by the {@link Function#apply(Object)
 * Function#apply} and then callbacks both the value accessed and the result {@link
 * Pair} with type {@link Accessor Accessor} internally give us a temporary save, we
 * can thus have further operations right later.
 * </p>
 * <p>Function to make {@link Accessor} combined with others which has other types of
 * values is highly much like these functions.
 *
 * @param <T> the type of the results of the value accessed.
 */
public abstract class DefaultAccessor<T> implements CompositeAccessor<T> {
    /**
     * The anonymous accessors below read this field of the enclosing instance, so they delegate to
     * the accessor the operator was called on, not to themselves.
     */
    @NonNull
    private final DefaultAccessor<T> mOuter = this;

    /**
     * Lazy: nothing is accessed until `access` is called on the result, and every call runs the
     * outer access again.
     */
    @NonNull
    @Override
    public <U> CompositeAccessor<U> map(@NonNull final Function<? super T, ? extends U> function) {
        Objects.requireNonNull(function);
        return new DefaultAccessor<U>() {
            @NonNull
            @Override
            public Accession access(@NonNull final Callback<U> callback) {
                return mOuter.access(new Callback<T>() {
                    @Override
                    public void onResult(@NonNull T value) {
                        final U result;
                        // An exception from `function` or from the check is reported through
                        // `onException` and does not escape into the outer accessor.
                        try {
                            result = Objects.requireNonNull(function.apply(value));
                        } catch (Exception e) {
                            // This resolves to the inner callback's own `onException`, which
                            // forwards it. The `return` makes sure `callback` gets exactly one of
                            // the two notifications. For example, a throwing function leads to one
                            // `onException` and no `onResult`.
                            onException(e);
                            return;
                        }
                        // This call sits outside the `try`, so an exception thrown by the
                        // downstream callback is not turned into `onException`.
                        callback.onResult(result);
                    }

                    @Override
                    public void onException(@NonNull Exception e) {
                        callback.onException(e);
                    }
                });
            }
        };
    }

    @NonNull
    @Override
    public <U> CompositeAccessor<U> flatMap(@NonNull final Function<? super T, Accessor<U>> function) {
        Objects.requireNonNull(function);
        return new DefaultAccessor<U>() {
            @NonNull
            @Override
            public Accession access(@NonNull final Callback<U> callback) {
                // The returned `Accession` belongs to the outer access. The one from the accessor
                // produced by `function` is dropped.
                return mOuter.access(new Callback<T>() {
                    @Override
                    public void onResult(@NonNull T result) {
                        final Accessor<U> accessor;
                        try {
                            accessor = Objects.requireNonNull(function.apply(result));
                        } catch (Exception e) {
                            onException(e);
                            return;
                        }
                        accessor.access(callback);
                    }

                    @Override
                    public void onException(@NonNull Exception e) {
                        callback.onException(e);
                    }
                });
            }
        };
    }

    /**
     * Runs in sequence. `accessor` starts only after this accessor has delivered a value, and a
     * failure here means `accessor` never starts. The result is paired as (this, accessor).
     */
    @NonNull
    @Override
    public <U> CompositeAccessor<Pair<T, U>> andThen(@NonNull final Accessor<U> accessor) {
        return new DefaultAccessor<Pair<T, U>>() {
            @NonNull
            @Override
            public Accession access(@NonNull final Callback<Pair<T, U>> callback) {
                return mOuter.access(new Callback<T>() {
                    @Override
                    public void onResult(@NonNull final T first) {
                        // The `Accession` of the second access is dropped, so the returned one
                        // covers only the first access.
                        accessor.access(new Callback<U>() {
                            @Override
                            public void onResult(@NonNull U second) {
                                final Pair<T, U> typedPair;
                                try {
                                    typedPair = Pair.of(first, second);
                                } catch (Exception e) {
                                    // This resolves to the inner `Callback<U>`'s `onException`,
                                    // which forwards the exception to `callback`.
                                    onException(e);
                                    return;
                                }
                                callback.onResult(typedPair);
                            }

                            @Override
                            public void onException(@NonNull Exception e) {
                                callback.onException(e);
                            }
                        });
                    }

                    @Override
                    public void onException(@NonNull Exception e) {
                        callback.onException(e);
                    }
                });
            }
        };
    }

    /**
     * The order is reversed from `andThen`: `accessor` runs first and this accessor runs only
     * after it succeeds. The result is paired as (accessor, this).
     */
    @NonNull
    @Override
    public <U> CompositeAccessor<Pair<U, T>> compose(@NonNull final Accessor<U> accessor) {
        return new DefaultAccessor<Pair<U, T>>() {
            @NonNull
            @Override
            public Accession access(@NonNull final Callback<Pair<U, T>> callback) {
                return accessor.access(new Callback<U>() {
                    @Override
                    public void onResult(@NonNull final U first) {
                        mOuter.access(new Callback<T>() {
                            @Override
                            public void onResult(@NonNull T second) {
                                final Pair<U, T> typedPair;
                                try {
                                    typedPair = Pair.of(first, second);
                                } catch (Exception e) {
                                    onException(e);
                                    return;
                                }
                                callback.onResult(typedPair);
                            }

                            @Override
                            public void onException(@NonNull Exception e) {
                                callback.onException(e);
                            }
                        });
                    }

                    @Override
                    public void onException(@NonNull Exception e) {
                        callback.onException(e);
                    }
                });
            }
        };
    }
}
