/*
 * Pairs a date of any calendar with a LocalTime. The constructor is private, so instances come
 * only from of(), and both parts sit in final fields.
 */
package com.hikvision.time;

import android.support.annotation.NonNull;

import com.hikvision.time.chrono.ChronoLocalDate;
import com.hikvision.time.chrono.ChronoLocalDateTime;

/**
 * A date of any calendar together with a time of day.
 */
final class ChronoLocalDateTimeImpl<D extends ChronoLocalDate> extends PackageImplementer
        implements ChronoLocalDateTime<D> {

    @NonNull
    private final D mDate;

    @NonNull
    private final LocalTime mTime;

    private ChronoLocalDateTimeImpl(@NonNull D date, @NonNull LocalTime time) {
        super();
        mDate = date;
        mTime = time;
    }

    /**
     * R follows the date argument, so the result keeps that calendar's own date type.
     */
    @NonNull
    static <R extends ChronoLocalDate> ChronoLocalDateTimeImpl<R> of(@NonNull R date, @NonNull LocalTime time) {
        return new ChronoLocalDateTimeImpl<R>(date, time);
    }
}
