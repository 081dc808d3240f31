package com.hikvision.util.function;

import android.support.annotation.NonNull;

/**
 * Represents an operation accept a single input argument and returns no result.
 * There is mainly single abstract method in this functional interface.
 *
 * @param <T> the type of the input to the operation.
 */
public interface Consumer<T> {

    /**
     * Accepts a value.
     *
     * @param value the value.
     */
    void accept(@NonNull T value);
}
