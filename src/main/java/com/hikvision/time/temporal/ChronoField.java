package com.hikvision.time.temporal;

import android.support.annotation.NonNull;

/**
 * The standard fields of the ISO calendar.
 */
public enum ChronoField implements TemporalField {

    /**
     * Days counted from 1970-01-01, which is 0. The range spans the years -999999999 to
     * 999999999.
     */
    EPOCH_DAY("EpochDay", ValueRange.of(-365243219162L, 365241780471L), true),

    /**
     * The nano within the second, from 0 to 999,999,999.
     */
    NANO_OF_SECOND("NanoOfSecond", ValueRange.of(0, 999999999L), false);

    @NonNull
    private final String mName;

    @NonNull
    private final ValueRange mRange;

    private final boolean mDateBased;

    ChronoField(@NonNull String name, @NonNull ValueRange range, boolean dateBased) {
        mName = name;
        mRange = range;
        mDateBased = dateBased;
    }

    @NonNull
    public ValueRange range() {
        return mRange;
    }

    @Override
    public boolean isDateBased() {
        return mDateBased;
    }

    @Override
    public boolean isSupportedBy(@NonNull TemporalAccessor temporal) {
        return temporal.isSupported(this);
    }

    @Override
    @NonNull
    public String toString() {
        return mName;
    }
}
