/*
 * Wraps a DateTimeFormatter so it can join composite formatter chains: format renders the temporal
 * value and wraps the string in Text, while support stays the inherited true.
 */
package com.hikvision.at.util;

import android.support.annotation.NonNull;

import com.hikvision.res.Text;
import com.hikvision.time.DateTimeFormatter;
import com.hikvision.time.temporal.TemporalAccessor;

/**
 * An implementation with {@link DateTimeFormatter}.
 */
final class DateTimeWrapperFormatter extends DefaultFormatter<TemporalAccessor, Text> {

    @NonNull
    private final DateTimeFormatter mFormatter;

    /**
     * Private, so instances come only through of; the formatter is stored without a null check.
     */
    private DateTimeWrapperFormatter(@NonNull DateTimeFormatter formatter) {
        mFormatter = formatter;
    }

    @NonNull
    @Override
    public Text format(@NonNull TemporalAccessor value) {
        return Text.of(mFormatter.format(value));
    }

    @NonNull
    public static DateTimeWrapperFormatter of(@NonNull DateTimeFormatter formatter) {
        return new DateTimeWrapperFormatter(formatter);
    }
}
