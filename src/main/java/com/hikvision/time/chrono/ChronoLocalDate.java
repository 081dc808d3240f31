/*
 * Declares the operations a local date must offer: field and unit support checks, adjustment,
 * addition and subtraction declared to return ChronoLocalDate, distance in a unit through until,
 * queries, formatting, and calendar facts such as epoch day, month and year length and leap years.
 * As a TemporalAdjuster a date can be applied to another Temporal through adjustInto, and atTime
 * joins it with a LocalTime into a ChronoLocalDateTime. Ordering is offered both through compareTo
 * and through isBefore, isAfter and isEqual.
 */
package com.hikvision.time.chrono;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.time.DateTimeFormatter;
import com.hikvision.time.LocalTime;
import com.hikvision.time.temporal.Temporal;
import com.hikvision.time.temporal.TemporalAdjuster;
import com.hikvision.time.temporal.TemporalAmount;
import com.hikvision.time.temporal.TemporalField;
import com.hikvision.time.temporal.TemporalQuery;
import com.hikvision.time.temporal.TemporalUnit;

public interface ChronoLocalDate extends Temporal, TemporalAdjuster, Comparable<ChronoLocalDate> {

    @Override
    boolean isSupported(@Nullable TemporalField field);

    @Override
    boolean isSupported(@Nullable TemporalUnit unit);

    @NonNull
    ChronoLocalDate with(@NonNull TemporalAdjuster adjuster);

    @NonNull
    ChronoLocalDate with(@NonNull TemporalField field, long newValue);

    @NonNull
    ChronoLocalDate plus(long amountToAdd, @NonNull TemporalUnit unit);

    @NonNull
    ChronoLocalDate plus(@NonNull TemporalAmount amountToAdd);

    @NonNull
    ChronoLocalDate minus(long amountToSubtract, @NonNull TemporalUnit unit);

    @NonNull
    ChronoLocalDate minus(@NonNull TemporalAmount amountToSubtract);

    @Override
    long until(@NonNull Temporal endExclusive, @NonNull TemporalUnit unit);

    @Override
    @Nullable
    <R> R query(@NonNull TemporalQuery<R> query);

    @Override
    @NonNull
    Temporal adjustInto(@NonNull Temporal temporal);

    /**
     * The wildcard leaves the type argument of the returned date-time to each implementation.
     */
    @NonNull
    ChronoLocalDateTime<?> atTime(@NonNull LocalTime localTime);

    @NonNull
    String format(@NonNull DateTimeFormatter formatter);

    long toEpochDay();

    int lengthOfMonth();

    int lengthOfYear();

    boolean isLeapYear();

    boolean isEqual(@NonNull ChronoLocalDate other);

    boolean isBefore(@NonNull ChronoLocalDate other);

    boolean isAfter(@NonNull ChronoLocalDate other);

    int compareTo(@NonNull ChronoLocalDate other);

    @Override
    boolean equals(@Nullable Object otherObj);

    @Override
    int hashCode();

    @Override
    @NonNull
    String toString();
}
