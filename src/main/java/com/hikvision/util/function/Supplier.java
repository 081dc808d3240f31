package com.hikvision.util.function;

import android.support.annotation.NonNull;

/**
 * Represents a supplier of results.
 *
 * <p>There is no requirement that a new or distinct result be returned each
 * time the supplier is invoked.
 *
 * <p>This is a functional interface whose functional method is {@link #get()}.
 */
public interface Supplier<T> {
    /**
     * Gets a result.
     *
     * @return a result
     */
    @NonNull T get();
}
