package com.hikvision.at.util;

import android.support.annotation.NonNull;

/**
 * Represents a formatter to format from <VAR>T</VAR> to <VAR>U</VAR>.
 *
 * @param <T> The type of source target.
 * @param <U> The target type of formatting.
 */
public interface Formatter<T, U> {

    /**
     * Executes format of the specified value to bind its target object.
     *
     * @param value The value to format, its type is <VAR>T</VAR>.
     * @return A binding object, its type is <VAR>U</VAR>.
     * @throws UnsupportedOperationException If cannot format the specified value.
     */
    @NonNull
    U format(@NonNull T value);
}
