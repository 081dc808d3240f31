/*
 * Base for dates whose only required state is the epoch-day field. toEpochDay reads
 * ChronoField.EPOCH_DAY through getLong, and compareTo, isAfter, isBefore, isEqual and adjustInto
 * are all built on that day count. Most adjustment and arithmetic methods, and isLeapYear, throw
 * UnsupportedOperationException here, so lengthOfYear works only in a subclass that overrides
 * isLeapYear. Support for a ChronoField or ChronoUnit follows its date-based flag; other kinds are
 * asked through their own isSupportedBy.
 */
package com.hikvision.time;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.time.chrono.ChronoLocalDate;
import com.hikvision.time.chrono.ChronoLocalDateTime;
import com.hikvision.time.temporal.ChronoField;
import com.hikvision.time.temporal.ChronoUnit;
import com.hikvision.time.temporal.Temporal;
import com.hikvision.time.temporal.TemporalAdjuster;
import com.hikvision.time.temporal.TemporalAmount;
import com.hikvision.time.temporal.TemporalField;
import com.hikvision.time.temporal.TemporalQuery;
import com.hikvision.time.temporal.TemporalUnit;
import com.hikvision.time.temporal.UnsupportedTemporalTypeException;
import com.hikvision.time.temporal.ValueRange;
import com.hikvision.util.Condition;
import com.hikvision.util.Objects;

/**
 * Abstract implementation of ChronoLocalDate with minimal state.
 */
abstract class AbsChronoLocalDate implements ChronoLocalDate {
    @Override
    public boolean isLeapYear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int lengthOfYear() {
        return (isLeapYear() ? 366 : 365);
    }

    @Override
    public boolean isSupported(@Nullable TemporalField field) {
        // A ChronoField answers from its own date-based flag. Any other field decides for this
        // date, and null yields false.
        if (field instanceof ChronoField) {
            return field.isDateBased();
        }
        return field != null && field.isSupportedBy(this);
    }

    @Override
    public boolean isSupported(@Nullable TemporalUnit unit) {
        if (unit instanceof ChronoUnit) {
            return unit.isDateBased();
        }
        return unit != null && unit.isSupportedBy(this);
    }

    /**
     * Checks twice. First, the field's range must fit an int, or the caller is sent to getLong.
     * Second, the value itself must lie in the range: a value of 32 for a field ranging 1-31
     * raises DateTimeException.
     */
    @Override
    public int get(@NonNull TemporalField field) {
        ValueRange range = range(field);
        if (Condition.of(range.isIntValue()).isInvalid()) {
            throw new UnsupportedTemporalTypeException("Invalid field " + field + " for get() method, use getLong() instead");
        }
        long value = getLong(field);
        if (Condition.of(range.isValidValue(value)).isInvalid()) {
            throw new DateTimeException("Invalid value for " + field + " (valid values " + range + "): " + value);
        }
        // The cast keeps the value, because the int-range check above bounds it.
        return (int) value;
    }

    @Override
    @NonNull
    public ChronoLocalDate with(@NonNull TemporalAdjuster adjuster) {
        throw new UnsupportedOperationException();
    }

    @Override
    @NonNull
    public ChronoLocalDate with(@NonNull TemporalField field, long newValue) {
        // A ChronoField gets the more specific UnsupportedTemporalTypeException; any other field
        // gets UnsupportedOperationException.
        if (field instanceof ChronoField) {
            throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
        }
        throw new UnsupportedOperationException();
    }

    @Override
    @NonNull
    public ChronoLocalDate plus(@NonNull TemporalAmount amount) {
        throw new UnsupportedOperationException();
    }

    @Override
    @NonNull
    public ChronoLocalDate plus(long amountToAdd, @NonNull TemporalUnit unit) {
        if (unit instanceof ChronoUnit) {
            throw new UnsupportedTemporalTypeException("Unsupported unit: " + unit);
        }
        throw new UnsupportedOperationException();
    }

    @Override
    @NonNull
    public ChronoLocalDate minus(@NonNull TemporalAmount amount) {
        throw new UnsupportedOperationException();
    }

    @Override
    @NonNull
    public ChronoLocalDate minus(long amountToSubtract, @NonNull TemporalUnit unit) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Nullable
    public <R> R query(@NonNull TemporalQuery<R> query) {
        return query.queryFrom(this);
    }

    @Override
    @NonNull
    public Temporal adjustInto(@NonNull Temporal temporal) {
        // Transfers only the epoch day; how the target's other fields react is up to its own with
        // method.
        return temporal.with(ChronoField.EPOCH_DAY, toEpochDay());
    }

    @Override
    @NonNull
    public String format(@NonNull DateTimeFormatter formatter) {
        Objects.requireNonNull(formatter, "formatter");
        return formatter.format(this);
    }

    @Override
    @NonNull
    public ChronoLocalDateTime<?> atTime(@NonNull LocalTime localTime) {
        return ChronoLocalDateTimeImpl.of(this, localTime);
    }

    @Override
    public long toEpochDay() {
        return getLong(ChronoField.EPOCH_DAY);
    }

    @Override
    public int compareTo(@NonNull ChronoLocalDate other) {
        // Order uses the epoch day alone, so two dates on the same day compare as 0 whatever their
        // classes.
        int cmp = Long.compare(toEpochDay(), other.toEpochDay());
        if (cmp == 0) {
            return 0;
        }
        return cmp;
    }

    @Override
    public boolean isAfter(@NonNull ChronoLocalDate other) {
        return this.toEpochDay() > other.toEpochDay();
    }

    @Override
    public boolean isBefore(@NonNull ChronoLocalDate other) {
        return this.toEpochDay() < other.toEpochDay();
    }

    @Override
    public boolean isEqual(@NonNull ChronoLocalDate other) {
        return this.toEpochDay() == other.toEpochDay();
    }
}
