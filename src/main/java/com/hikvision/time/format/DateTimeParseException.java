package com.hikvision.time.format;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.time.DateTimeException;

/**
 * Thrown when text cannot be parsed into a date-time. It keeps the whole text and the index where
 * parsing failed.
 */
public class DateTimeParseException extends DateTimeException {

    /**
     * Serializable version ID.
     */
    private static final long serialVersionUID = 4304633501674722597L;

    @NonNull
    private final String mParsedString;

    private final int mErrorIndex;

    public DateTimeParseException(@NonNull String message, @NonNull CharSequence parsedData, int errorIndex,
                                  @Nullable Throwable cause) {
        super(message, cause);
        mParsedString = parsedData.toString();
        mErrorIndex = errorIndex;
    }
}
