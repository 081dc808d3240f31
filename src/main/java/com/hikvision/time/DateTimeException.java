package com.hikvision.time;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Thrown when a date-time cannot be made, read or printed.
 */
public class DateTimeException extends RuntimeException {

    /**
     * Serializable version ID.
     */
    private static final long serialVersionUID = -1632418723876261839L;

    public DateTimeException(@NonNull String message) {
        super(message);
    }

    public DateTimeException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}
