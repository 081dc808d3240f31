package com.hikvision.lang;

import android.support.annotation.Nullable;

/**
 * Unchecked counterpart of {@link CloneNotSupportedException}, thrown when an object cannot be
 * cloned.
 */
public class CloneException extends RuntimeException {

    public CloneException(@Nullable String message) {
        super(message);
    }

    public CloneException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}
