package com.hikvision.time.temporal;

import android.support.annotation.NonNull;

/**
 * A unit of date-time, such as days or nanos.
 */
public interface TemporalUnit {

    boolean isDateBased();

    boolean isSupportedBy(@NonNull Temporal temporal);
}
