package com.hikvision.time.temporal;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * The valid values of a field, from a minimum to a maximum, both inclusive.
 */
public final class ValueRange implements Serializable {

    /**
     * Serializable version ID.
     */
    private static final long serialVersionUID = -7317881728594519368L;

    private final long mMinimum;

    private final long mMaximum;

    private ValueRange(long minimum, long maximum) {
        super();
        mMinimum = minimum;
        mMaximum = maximum;
    }

    public long getMaximum() {
        return mMaximum;
    }

    /**
     * True when every valid value fits in an int.
     */
    public boolean isIntValue() {
        return mMinimum >= Integer.MIN_VALUE && mMaximum <= Integer.MAX_VALUE;
    }

    public boolean isValidValue(long value) {
        return value >= mMinimum && value <= mMaximum;
    }

    @Override
    @NonNull
    public String toString() {
        return mMinimum + " - " + mMaximum;
    }

    @NonNull
    public static ValueRange of(long minimum, long maximum) {
        return new ValueRange(minimum, maximum);
    }
}
