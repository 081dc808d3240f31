/*
 * Two ISO calendar units, nanos and days, each holding a display name and a date-based flag.
 * Support checks go to the temporal itself rather than being answered here.
 */
package com.hikvision.time.temporal;

import android.support.annotation.NonNull;

/**
 * The standard units of the ISO calendar.
 */
public enum ChronoUnit implements TemporalUnit {

    NANOS("Nanos", false),

    DAYS("Days", true);

    @NonNull
    private final String mName;

    private final boolean mDateBased;

    ChronoUnit(@NonNull String name, boolean dateBased) {
        mName = name;
        mDateBased = dateBased;
    }

    @Override
    public boolean isDateBased() {
        return mDateBased;
    }

    @Override
    public boolean isSupportedBy(@NonNull Temporal temporal) {
        // The temporal decides, so a new temporal type needs no change in this enum.
        return temporal.isSupported(this);
    }

    @Override
    @NonNull
    public String toString() {
        return mName;
    }
}
