package com.hikvision.time.temporal;

import android.support.annotation.NonNull;

/**
 * A field of date-time, such as the epoch day or the nano of second.
 */
public interface TemporalField {

    boolean isDateBased();

    boolean isSupportedBy(@NonNull TemporalAccessor temporal);
}
