/*
 * Holds a signed amount of time as whole seconds plus a nano part kept in 0..999,999,999, so each
 * value has exactly one form. Every factory and plusNanos go through create, which carries surplus
 * or negative nanos into the seconds by floor division and returns ZERO for a zero result. Parcels
 * carry the seconds then the nanos, and the two conversions to BigDecimal and milliseconds read
 * the same pair.
 */
package com.hikvision.time;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.Comparison;
import com.hikvision.lang.SignificantField;
import com.hikvision.lang.SignificantFields;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

import java.math.BigDecimal;

/**
 * An amount of time in seconds and nanoseconds, such as 34.5 seconds. It may be negative.
 */
public final class Duration extends PackageImplementer
        implements Comparable<Duration>, Comparison.Maker<Duration>, Parcelable {

    /**
     * Parcelable needs this static CREATOR; it rebuilds through the Parcel constructor, which
     * reads the fields in the order writeToParcel wrote them.
     */
    @NonNull
    public static final Creator<Duration> CREATOR = new Creator<Duration>() {
        @Override
        public Duration createFromParcel(@NonNull Parcel in) {
            return new Duration(in);
        }

        @Override
        public Duration[] newArray(int size) {
            return new Duration[size];
        }
    };

    /**
     * create hands back this instance whenever its result is zero, instead of a new object.
     */
    @NonNull
    public static final Duration ZERO = new Duration(0L, 0);

    private static final long SECONDS_PER_HOUR = 3600L;

    private static final long SECONDS_PER_DAY = 24L * SECONDS_PER_HOUR;

    private final long mSeconds;

    /**
     * Always 0 to 999,999,999, also for a negative duration: -0.5 s is -1 s plus 500,000,000 ns.
     */
    private final int mNanos;

    private Duration(long seconds, int nanos) {
        super();
        mSeconds = seconds;
        mNanos = nanos;
    }

    /**
     * Must mirror writeToParcel: seconds, then nanos.
     */
    private Duration(@NonNull Parcel in) {
        super();
        mSeconds = in.readLong();
        mNanos = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(mSeconds);
        dest.writeInt(mNanos);
    }

    long getSeconds() {
        return mSeconds;
    }

    int getNano() {
        return mNanos;
    }

    /**
     * The nanos may be negative or above a second; they are carried into the seconds.
     */
    @NonNull
    public Duration plusNanos(long nanosToAdd) {
        // Example: 1 s 500,000,000 ns plus 700,000,000 ns gives create(1, 1,200,000,000), which
        // carries one second to make 2 s 200,000,000 ns. The sum is long arithmetic, so it cannot
        // overflow int before create normalizes it.
        return create(mSeconds + FloorMath.floorDiv(nanosToAdd, LocalTime.NANOS_PER_SECOND),
                mNanos + FloorMath.floorMod(nanosToAdd, LocalTime.NANOS_PER_SECOND));
    }

    /**
     * Exact, with the nanos as nine decimal places: 1.5 s gives 1.500000000.
     */
    @NonNull
    public BigDecimal toSeconds() {
        return BigDecimal.valueOf(mSeconds).add(BigDecimal.valueOf(mNanos, 9));
    }

    /**
     * Drops the nanos below a millisecond; a negative duration rounds down.
     */
    public long toMillis() {
        // Example: -1 s plus 500,000,000 ns, that is -0.5 s, gives -1000 + 500 = -500.
        return mSeconds * 1000L + mNanos / 1000000;
    }

    @Override
    public int compareTo(@NonNull Duration other) {
        // The seconds are compared, not subtracted, because a long difference may not fit the int
        // result; the nano difference always fits since both lie in 0..999,999,999.
        int cmp = (mSeconds < other.mSeconds) ? -1 : ((mSeconds == other.mSeconds) ? 0 : 1);
        return cmp != 0 ? cmp : mNanos - other.mNanos;
    }

    @NonNull
    @Override
    public Comparison<Duration> makeComparison() {
        return Comparison.of(this);
    }

    @Override
    @NonNull
    protected SignificantField significantField() {
        return SignificantFields.significantFieldWith(mSeconds, mNanos);
    }

    /**
     * ISO-8601 in seconds, e.g. PT30S or PT1.5S.
     */
    @Override
    @NonNull
    public String toString() {
        // Example: -0.5 s is -1 plus 0.500000000, which is -0.500000000, stripped to -0.5, giving
        // PT-0.5S.
        return "PT" + toSeconds().stripTrailingZeros().toPlainString() + "S";
    }

    @NonNull
    public static Duration ofSeconds(long seconds) {
        return create(seconds, 0L);
    }

    @NonNull
    public static Duration ofHours(long hours) {
        return create(hours * SECONDS_PER_HOUR, 0L);
    }

    @NonNull
    public static Duration ofDays(long days) {
        return create(days * SECONDS_PER_DAY, 0L);
    }

    @NonNull
    public static CompositeFunction<Long, Duration> toValueOfSeconds() {
        // Adapts ofSeconds to a function of boxed seconds.
        return new DefaultFunction<Long, Duration>() {
            @Nullable
            @Override
            protected Duration applyValue(@NonNull Long seconds) {
                return ofSeconds(seconds);
            }
        };
    }

    @NonNull
    public static CompositeFunction<Duration, BigDecimal> toAsSeconds() {
        // Adapts toSeconds to a function, so a Duration maps to its exact seconds.
        return new DefaultFunction<Duration, BigDecimal>() {
            @Nullable
            @Override
            protected BigDecimal applyValue(@NonNull Duration duration) {
                return duration.toSeconds();
            }
        };
    }

    @NonNull
    private static Duration create(long seconds, long nanoAdjustment) {
        // Example: create(5, -1) takes floorDiv(-1, 1e9) = -1 and floorMod = 999,999,999, giving 4
        // s 999,999,999 ns.
        long secs = seconds + FloorMath.floorDiv(nanoAdjustment, LocalTime.NANOS_PER_SECOND);
        int nanos = (int) FloorMath.floorMod(nanoAdjustment, LocalTime.NANOS_PER_SECOND);
        return (secs == 0 && nanos == 0) ? ZERO : new Duration(secs, nanos);
    }
}
