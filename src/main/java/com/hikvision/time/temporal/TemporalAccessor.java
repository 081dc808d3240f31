package com.hikvision.time.temporal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Read-only access to the fields of a date, time or date-time.
 */
public interface TemporalAccessor {

    /**
     * A null field gives false rather than throwing.
     */
    boolean isSupported(@Nullable TemporalField field);

    /**
     * Throws {@link UnsupportedTemporalTypeException} for a field this object does not support.
     */
    @NonNull
    ValueRange range(@NonNull TemporalField field);

    /**
     * The value must fit in an int and lie inside {@link #range(TemporalField)}.
     */
    int get(@NonNull TemporalField field);

    long getLong(@NonNull TemporalField field);

    @Nullable
    <R> R query(@NonNull TemporalQuery<R> query);
}
