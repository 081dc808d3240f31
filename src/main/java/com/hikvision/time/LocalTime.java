/*
 * Stores a time of day as separate hour, minute, second and nano fields. of checks each field
 * before building, while ofNanoOfDay splits one count of nanos since midnight and is the inverse
 * of toNanoOfDay; LocalDateTime and until work through that nano-of-day count. Queried as a
 * TemporalAccessor, it reads a value only for NANO_OF_SECOND and throws for any other field.
 */
package com.hikvision.time;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.SignificantField;
import com.hikvision.lang.SignificantFields;
import com.hikvision.time.temporal.ChronoField;
import com.hikvision.time.temporal.ChronoUnit;
import com.hikvision.time.temporal.TemporalAccessor;
import com.hikvision.time.temporal.TemporalField;
import com.hikvision.time.temporal.TemporalQuery;
import com.hikvision.time.temporal.TemporalUnit;
import com.hikvision.time.temporal.UnsupportedTemporalTypeException;
import com.hikvision.time.temporal.ValueRange;

import java.util.Locale;

/**
 * A time of day without a date or time zone, from 00:00 to 23:59:59.999999999.
 */
public final class LocalTime extends PackageImplementer implements TemporalAccessor {

    /**
     * Shared with Duration and LocalDateTime as the divisor that carries nanos into seconds.
     */
    static final long NANOS_PER_SECOND = 1000000000L;

    /**
     * 24 × 3600 × 1,000,000,000 = 86,400,000,000,000 nanos in a day.
     */
    static final long NANOS_PER_DAY = 24L * 3600L * NANOS_PER_SECOND;

    /**
     * Midnight at the start of the day.
     */
    @NonNull
    public static final LocalTime ZERO = new LocalTime(0, 0, 0, 0);

    private final int mHour;

    private final int mMinute;

    private final int mSecond;

    private final int mNano;

    /**
     * Performs no checks; of validates its arguments, and ofNanoOfDay relies on its input lying
     * within one day.
     */
    private LocalTime(int hour, int minute, int second, int nanoOfSecond) {
        super();
        mHour = hour;
        mMinute = minute;
        mSecond = second;
        mNano = nanoOfSecond;
    }

    /**
     * Only time-based ChronoFields are supported; other fields decide through isSupportedBy.
     */
    @Override
    public boolean isSupported(@Nullable TemporalField field) {
        if (field instanceof ChronoField) {
            // A ChronoField counts as supported when it is not date-based, even where getLong has
            // no value for it.
            return !field.isDateBased();
        }
        return field != null && field.isSupportedBy(this);
    }

    @Override
    @NonNull
    public ValueRange range(@NonNull TemporalField field) {
        if (field instanceof ChronoField && isSupported(field)) {
            return ((ChronoField) field).range();
        }
        throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
    }

    /**
     * Every supported field lies in 0..999,999,999, so it always fits in an int.
     */
    @Override
    public int get(@NonNull TemporalField field) {
        return (int) getLong(field);
    }

    @Override
    public long getLong(@NonNull TemporalField field) {
        if (field == ChronoField.NANO_OF_SECOND) {
            return mNano;
        }
        throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
    }

    @Override
    @Nullable
    public <R> R query(@NonNull TemporalQuery<R> query) {
        return query.queryFrom(this);
    }

    /**
     * Only NANOS is supported. The result is negative when the end is earlier in the day.
     */
    public long until(@NonNull LocalTime endExclusive, @NonNull TemporalUnit unit) {
        if (unit == ChronoUnit.NANOS) {
            // Example: from 10:00 to 09:00 gives -3,600,000,000,000, since both ends are nanos
            // since midnight.
            return endExclusive.toNanoOfDay() - toNanoOfDay();
        }
        if (unit instanceof ChronoUnit) {
            throw new UnsupportedTemporalTypeException("Unsupported unit: " + unit);
        }
        throw new UnsupportedOperationException();
    }

    int getNano() {
        return mNano;
    }

    long toNanoOfDay() {
        // The 60L makes the whole product long before any multiplying. Example: 01:02:03.000000004
        // is 62 minutes, 3723 seconds, 3,723,000,000,004 nanos.
        return ((mHour * 60L + mMinute) * 60L + mSecond) * NANOS_PER_SECOND + mNano;
    }

    @Override
    @NonNull
    protected SignificantField significantField() {
        return SignificantFields.significantFieldWith(mHour, mMinute, mSecond, mNano);
    }

    /**
     * HH:mm:ss, followed by the nine digits of the nanos when there are any.
     */
    @Override
    @NonNull
    public String toString() {
        String text = String.format(Locale.US, "%02d:%02d:%02d", mHour, mMinute, mSecond);
        // The nanos are padded to nine digits, so half a second prints as 10:15:30.500000000.
        return mNano == 0 ? text : text + String.format(Locale.US, ".%09d", mNano);
    }

    @NonNull
    static LocalTime of(int hour, int minute, int second, int nanoOfSecond) {
        // Hours 0..23, minutes and seconds 0..59; the nanos are checked against the range of
        // NANO_OF_SECOND.
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59
                || !ChronoField.NANO_OF_SECOND.range().isValidValue(nanoOfSecond)) {
            throw new DateTimeException("Invalid time " + hour + ":" + minute + ":" + second + "." + nanoOfSecond);
        }
        return new LocalTime(hour, minute, second, nanoOfSecond);
    }

    /**
     * The nano of day must lie in 0..NANOS_PER_DAY - 1.
     */
    @NonNull
    static LocalTime ofNanoOfDay(long nanoOfDay) {
        // Example: 3,723,000,000,004 splits into nano 4 and second of day 3723, which gives 1
        // hour, 62 % 60 = 2 minutes and 3 seconds. A negative input would make negative fields,
        // hence the stated range.
        int nano = (int) (nanoOfDay % NANOS_PER_SECOND);
        long secondOfDay = nanoOfDay / NANOS_PER_SECOND;
        return new LocalTime((int) (secondOfDay / 3600), (int) (secondOfDay / 60 % 60), (int) (secondOfDay % 60), nano);
    }
}
