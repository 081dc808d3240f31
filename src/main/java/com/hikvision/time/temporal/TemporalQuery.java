package com.hikvision.time.temporal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Strategy that reads a value out of a temporal.
 */
public interface TemporalQuery<R> {

    @Nullable
    R queryFrom(@NonNull TemporalAccessor temporal);
}
