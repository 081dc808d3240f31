package com.hikvision.time.temporal;

import android.support.annotation.NonNull;

/**
 * Strategy that moves a temporal to another value.
 */
public interface TemporalAdjuster {

    @NonNull
    Temporal adjustInto(@NonNull Temporal temporal);
}
