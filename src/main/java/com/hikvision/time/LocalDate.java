package com.hikvision.time;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.time.chrono.IsoChronology;
import com.hikvision.time.temporal.ChronoField;
import com.hikvision.time.temporal.ChronoUnit;
import com.hikvision.time.temporal.Temporal;
import com.hikvision.time.temporal.TemporalField;
import com.hikvision.time.temporal.TemporalUnit;
import com.hikvision.time.temporal.UnsupportedTemporalTypeException;
import com.hikvision.time.temporal.ValueRange;

import java.util.Locale;

/**
 * A date of the ISO calendar without a time or time zone, such as 2018-03-15.
 */
public final class LocalDate extends AbsChronoLocalDate {

    /**
     * Days in one 400-year cycle of the Gregorian calendar.
     */
    private static final long DAYS_PER_CYCLE = 146097L;

    /**
     * Days from 0000-01-01 to 1970-01-01.
     */
    private static final long DAYS_0000_TO_1970 = (DAYS_PER_CYCLE * 5L) - (30L * 365L + 7L);

    private final int mYear;

    private final int mMonth;

    private final int mDay;

    private LocalDate(int year, int month, int dayOfMonth) {
        super();
        mYear = year;
        mMonth = month;
        mDay = dayOfMonth;
    }

    @Override
    public long getLong(@NonNull TemporalField field) {
        if (field == ChronoField.EPOCH_DAY) {
            return epochDay();
        }
        throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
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
     * Only DAYS is supported. The end is read through its EPOCH_DAY, so it may be any temporal
     * that has one; the result is negative when the end comes first.
     */
    @Override
    public long until(@NonNull Temporal endExclusive, @NonNull TemporalUnit unit) {
        if (unit == ChronoUnit.DAYS) {
            return endExclusive.getLong(ChronoField.EPOCH_DAY) - toEpochDay();
        }
        if (unit instanceof ChronoUnit) {
            throw new UnsupportedTemporalTypeException("Unsupported unit: " + unit);
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public int lengthOfMonth() {
        return Month.of(mMonth).length(IsoChronology.INSTANCE.isLeapYear(mYear));
    }

    @Override
    public boolean equals(@Nullable Object otherObj) {
        if (this == otherObj) {
            return true;
        }
        if (otherObj instanceof LocalDate) {
            LocalDate other = (LocalDate) otherObj;
            return mYear == other.mYear && mMonth == other.mMonth && mDay == other.mDay;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (mYear & 0xFFFFF800) ^ ((mYear << 11) + (mMonth << 6) + mDay);
    }

    /**
     * yyyy-MM-dd.
     */
    @Override
    @NonNull
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d", mYear, mMonth, mDay);
    }

    /**
     * Counts the days of the whole years since year 0, then of the months before this one as if
     * every February had 30 days, then takes the missing February days back off.
     */
    private long epochDay() {
        long y = mYear;
        long m = mMonth;
        long total = 365 * y;
        if (y >= 0) {
            total += (y + 3) / 4 - (y + 99) / 100 + (y + 399) / 400;
        } else {
            total -= y / -4 - y / -100 + y / -400;
        }
        total += ((367 * m - 362) / 12);
        total += mDay - 1;
        if (m > 2) {
            total--;
            if (!IsoChronology.INSTANCE.isLeapYear(mYear)) {
                total--;
            }
        }
        return total - DAYS_0000_TO_1970;
    }

    /**
     * A day of month outside the month's length in that year throws DateTimeException, e.g.
     * February 29 of 2019.
     */
    @NonNull
    static LocalDate of(int year, @NonNull Month month, int dayOfMonth) {
        if (dayOfMonth < 1 || dayOfMonth > month.length(IsoChronology.INSTANCE.isLeapYear(year))) {
            throw new DateTimeException("Invalid date '" + month + " " + dayOfMonth + "' in year " + year);
        }
        return new LocalDate(year, month.getValue(), dayOfMonth);
    }

    /**
     * Works on years that start on March 1, so the leap day falls at the end of a year, and
     * shifts days before year 0 by whole 400-year cycles to keep the divisions positive.
     */
    @NonNull
    static LocalDate ofEpochDay(long epochDay) {
        long zeroDay = epochDay + DAYS_0000_TO_1970;
        // Day 0 of the March-based year is March 1, 60 days after January 1 of year 0.
        zeroDay -= 60;
        long adjust = 0;
        if (zeroDay < 0) {
            long adjustCycles = (zeroDay + 1) / DAYS_PER_CYCLE - 1;
            adjust = adjustCycles * 400;
            zeroDay += -adjustCycles * DAYS_PER_CYCLE;
        }
        long yearEst = (400 * zeroDay + 591) / DAYS_PER_CYCLE;
        long doyEst = zeroDay - (365 * yearEst + yearEst / 4 - yearEst / 100 + yearEst / 400);
        if (doyEst < 0) {
            yearEst--;
            doyEst = zeroDay - (365 * yearEst + yearEst / 4 - yearEst / 100 + yearEst / 400);
        }
        yearEst += adjust;
        int marchDoy0 = (int) doyEst;
        int marchMonth0 = (marchDoy0 * 5 + 2) / 153;
        int month = (marchMonth0 + 2) % 12 + 1;
        int dom = marchDoy0 - (marchMonth0 * 306 + 5) / 10 + 1;
        // January and February belong to the next calendar year.
        yearEst += marchMonth0 / 10;
        return new LocalDate((int) yearEst, month, dom);
    }
}
