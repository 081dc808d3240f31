package com.hikvision.time.chrono;

/**
 * A date-time without a time zone, made of a date of some calendar and a time of day.
 *
 * @param <D> the type of the date part.
 */
public interface ChronoLocalDateTime<D extends ChronoLocalDate> {
}
