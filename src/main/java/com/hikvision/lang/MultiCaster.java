package com.hikvision.lang;

import android.support.annotation.NonNull;

/**
 * Package-private contract for type checks and casts on an object.
 */
interface MultiCaster {

    /**
     * @param type to cast
     * @param <T> of Type
     * @return A cast result
     */
    @NonNull
    <T> T as(@NonNull Class<T> type);

    boolean is(@NonNull Class<?> type);

    boolean mayAs(@NonNull Class<?> type);
}
