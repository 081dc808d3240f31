/*
 * Holds a start, an end and a duration in final fields, built by static factories and carried
 * across processes as a Parcelable. The after and before factories compute one endpoint from the
 * other plus a non-negative duration and keep that duration as given. The between factory instead
 * derives the duration from both endpoints. Static accessor functions map a bucket to one of its
 * parts and map null to null.
 */
package com.hikvision.time;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.os.Parcels;
import com.hikvision.time.temporal.ChronoField;
import com.hikvision.time.temporal.ChronoUnit;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

/**
 * A time interval from a start date-time to an end date-time, together with its duration.
 */
public final class TimeBucket implements Parcelable {

    @NonNull
    public static final Creator<TimeBucket> CREATOR = new Creator<TimeBucket>() {
        @Override
        public TimeBucket createFromParcel(@NonNull final Parcel in) {
            return new TimeBucket(in);
        }

        @Override
        public TimeBucket[] newArray(final int size) {
            return new TimeBucket[size];
        }
    };

    /**
     * Static fields initialize in textual order, and this one is not a compile-time constant, so
     * it must stay above CHRONIC_SINCE_EPOCH; moved below, it would still be 0 when that end time
     * is built.
     */
    private static final int MAX_NANO_OF_SECOND = (int) ChronoField.NANO_OF_SECOND.range().getMaximum();

    @NonNull
    private static final TimeBucket CHRONIC_SINCE_EPOCH = between(LocalDateTime.sinceEpoch(0L), LocalDateTime.of(20000, Month.DECEMBER,
        31, 23, 59, 59, MAX_NANO_OF_SECOND));

    @NonNull
    private final LocalDateTime mStart;

    @NonNull
    private final LocalDateTime mEnd;

    @NonNull
    private final Duration mDuration;

    private TimeBucket(@NonNull final LocalDateTime start, @NonNull final LocalDateTime end, @NonNull final Duration duration) {
        super();
        mStart = start;
        mEnd = end;
        mDuration = duration;
    }

    /**
     * Reads the three values in the same order writeToParcel writes them; changing one order
     * without the other would swap start, end and duration.
     */
    private TimeBucket(@NonNull final Parcel in) {
        super();
        mStart = Parcels.readParcelableValue(in, LocalDateTime.class.getClassLoader());
        mEnd = Parcels.readParcelableValue(in, LocalDateTime.class.getClassLoader());
        mDuration = Parcels.readParcelableValue(in, Duration.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @CallSuper
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        Parcels.writeParcelableValue(dest, mStart);
        Parcels.writeParcelableValue(dest, mEnd);
        Parcels.writeParcelableValue(dest, mDuration);
    }

    @NonNull
    public LocalDateTime getStart() {
        return mStart;
    }

    @NonNull
    public LocalDateTime getEnd() {
        return mEnd;
    }

    @NonNull
    public Duration getDuration() {
        return mDuration;
    }

    @NonNull
    public static TimeBucket chronicSinceEpoch() {
        return CHRONIC_SINCE_EPOCH;
    }

    @NonNull
    public static TimeBucket afterNow(@NonNull final Duration duration) {
        // A negative duration throws before the clock is read.
        requireNonNegative(duration);
        // The clock is read once, so start and end differ by exactly the given duration.
        final LocalDateTime start = LocalDateTime.now();
        final LocalDateTime end = start.plus(duration);
        return new TimeBucket(start, end, duration);
    }

    @NonNull
    public static TimeBucket after(@NonNull final LocalDateTime start, @NonNull final Duration duration) {
        requireNonNegative(duration);
        final LocalDateTime end = start.plus(duration);
        return new TimeBucket(start, end, duration);
    }

    @NonNull
    public static TimeBucket beforeNow(@NonNull final Duration duration) {
        requireNonNegative(duration);
        final LocalDateTime end = LocalDateTime.now();
        final LocalDateTime start = end.minus(duration);
        return new TimeBucket(start, end, duration);
    }

    @NonNull
    public static TimeBucket before(@NonNull final LocalDateTime end, @NonNull final Duration duration) {
        // The stored duration is the argument itself, not a value recomputed from the endpoints.
        requireNonNegative(duration);
        final LocalDateTime start = end.minus(duration);
        return new TimeBucket(start, end, duration);
    }

    @NonNull
    public static TimeBucket between(@NonNull final LocalDateTime start, @NonNull final LocalDateTime end) {
        // Equal endpoints pass and give a zero duration; only a start strictly after the end
        // throws.
        if (true == start.isAfter(end)) throw new IllegalArgumentException("Start time:"
            + start + " should not after end time:" + end);
        // Whole days are counted between the dates, the rest (possibly negative)
        // between the times of day.
        final long daysDifference = start.toLocalDate().until(end.toLocalDate(), ChronoUnit.DAYS);
        final long nanosDifferenceOfLastDay = start.toLocalTime().until(end.toLocalTime(), ChronoUnit.NANOS);
        // Example: from 22:00 one day to 01:00 the next, the day count is 1 and the time part is
        // minus 21 hours, giving 3 hours.
        final Duration duration = Duration.ofDays(daysDifference).plusNanos(nanosDifferenceOfLastDay);
        return new TimeBucket(start, end, duration);
    }

    @NonNull
    public static CompositeFunction<TimeBucket, LocalDateTime> toGetStart() {
        // Each call builds a new function object.
        return new DefaultFunction<TimeBucket, LocalDateTime>() {
            @Nullable
            @Override
            public LocalDateTime apply(@Nullable final TimeBucket timeBucket) {
                return null == timeBucket ? null : timeBucket.getStart();
            }
        };
    }

    @NonNull
    public static CompositeFunction<TimeBucket, LocalDateTime> toGetEnd() {
        return new DefaultFunction<TimeBucket, LocalDateTime>() {
            @Nullable
            @Override
            public LocalDateTime apply(@Nullable final TimeBucket timeBucket) {
                return null == timeBucket ? null : timeBucket.getEnd();
            }
        };
    }

    @NonNull
    public static CompositeFunction<TimeBucket, Duration> toGetDuration() {
        return new DefaultFunction<TimeBucket, Duration>() {
            @Nullable
            @Override
            public Duration apply(@Nullable final TimeBucket timeBucket) {
                return null == timeBucket ? null : timeBucket.getDuration();
            }
        };
    }

    private static void requireNonNegative(@NonNull final Duration duration) {
        // Only durations strictly below zero are rejected; the message speaks of endpoints because
        // a negative duration would put the end before the start.
        if (true == duration.makeComparison().isLessThan(Duration.ZERO)) {
            throw new IllegalArgumentException("End time should not before start time.");
        }
    }
}
