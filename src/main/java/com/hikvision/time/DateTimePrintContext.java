package com.hikvision.time;

import android.support.annotation.NonNull;

import com.hikvision.time.temporal.TemporalAccessor;

/**
 * Context object used during date and time printing.
 * <p>
 * This class holds the temporal being printed and the formatter printing it.
 */
final class DateTimePrintContext {
    /**
     * The temporal being output.
     */
    @NonNull
    private final TemporalAccessor temporal;
    /**
     * The formatter to use for printing.
     */
    @NonNull
    private final DateTimeFormatter formatter;

    DateTimePrintContext(@NonNull TemporalAccessor temporal, @NonNull DateTimeFormatter formatter) {
        this.temporal = temporal;
        this.formatter = formatter;
    }
}
