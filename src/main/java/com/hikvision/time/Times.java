/*
 * Converts LocalDateTime values to epoch milliseconds and to java.util.Date, with millisSinceEpoch
 * reading a date-time as local time at offset +8. The function factories wrap millisSinceEpoch so
 * conversions can be composed, and the Date conversion chains that function into the Date
 * constructor.
 */
package com.hikvision.time;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

import java.util.Date;

public final class Times {

    /**
     * Always throws, so the class is used only through its static methods.
     */
    private Times() throws UnsupportedInstantiationException {
        super();
        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
    }

    @NonNull
    public static LocalDateTime sinceEpoch(final long millis) {
        return LocalDateTime.sinceEpoch(millis);
    }

    public static long millisSinceEpoch(@NonNull final LocalDateTime dateTime) {
        // The date-time is taken as local time at UTC+8.
        return dateTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
    }

    @NonNull
    public static CompositeFunction<LocalDateTime, Long> toAsMillisSinceEpoch() {
        return new DefaultFunction<LocalDateTime, Long>() {
            @Nullable
            @Override
            protected Long applyValue(@NonNull final LocalDateTime argument) {
                return millisSinceEpoch(argument);
            }
        };
    }

    @NonNull
    public static CompositeFunction<LocalDateTime, Date> toAsDateSinceEpoch() {
        // Runs two steps in order: date-time to millis at offset +8, then millis to Date; each
        // call builds fresh function objects.
        return toAsMillisSinceEpoch().andThen(toAsMillisToDate());
    }

    @NonNull
    private static CompositeFunction<Long, Date> toAsMillisToDate() {
        return new DefaultFunction<Long, Date>() {
            @Nullable
            @Override
            protected Date applyValue(@NonNull final Long millis) {
                return new Date(millis);
            }
        };
    }

}
