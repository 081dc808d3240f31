/*
 * Base for composable functions: apply returns null for a null argument and otherwise delegates to
 * applyValue, while compose and andThen wrap this function, held in mOuter, in new anonymous
 * functions that chain the two calls. Subclasses override either apply or applyValue.
 */
package com.hikvision.util.function;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.util.Objects;

public abstract class DefaultFunction<T, R> extends PackageImplementer
        implements CompositeFunction<T, R> {
    @NonNull
    private final  DefaultFunction<T, R> mOuter = this;

    /**
     * Applies this function to the given argument.
     *
     * @param t the argument.
     * @return the function result.
     */
    @Nullable
    @Override
    public R apply(@Nullable T t) {
        return t == null ? null : applyValue(t);
    }

    @NonNull
    @Override
    public <V> CompositeFunction<V, R> compose(@NonNull final Function<? super V, ? extends T> before) {
        Objects.requireNonNull(before);
        return new DefaultFunction<V, R>() {
            @Nullable
            @Override
            public R apply(@Nullable V v) {
                // before runs first; its result, even null, is handed to this function, so with
                // the default apply a null from before yields null.
                return mOuter.apply(before.apply(v));
            }
        };
    }

    @NonNull
    @Override
    public <V> CompositeFunction<T, V> andThen(@NonNull final Function<? super R, ? extends V> after) {
        Objects.requireNonNull(after);
        return new DefaultFunction<T, V>() {
            @Nullable
            @Override
            public V apply(@Nullable T t) {
                // This function's result, which may be null, goes straight to after, so after must
                // accept null.
                return after.apply(mOuter.apply(t));
            }
        };
    }

    @Nullable
    protected R applyValue(@NonNull T value) {
        // Reached only when a subclass overrides neither method and apply receives a non-null
        // argument.
        throw new UnsupportedOperationException("Never implement this function.");
    }
}
