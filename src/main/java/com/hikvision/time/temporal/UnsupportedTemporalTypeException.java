package com.hikvision.time.temporal;

import android.support.annotation.NonNull;

import com.hikvision.time.DateTimeException;

/**
 * Thrown when a field or unit is not supported by the temporal asked.
 */
public class UnsupportedTemporalTypeException extends DateTimeException {

    /**
     * Serializable version ID.
     */
    private static final long serialVersionUID = -6158898438688206006L;

    public UnsupportedTemporalTypeException(@NonNull String message) {
        super(message);
    }
}
