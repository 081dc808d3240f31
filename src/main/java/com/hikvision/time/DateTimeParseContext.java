package com.hikvision.time;

import android.support.annotation.NonNull;

/**
 * Context object used during date and time parsing.
 * <p>
 * This class represents the current state of the parse.
 */
final class DateTimeParseContext {
    /**
     * Whether to parse using case sensitive comparison.
     */
    private boolean caseSensitive = true;
    /**
     * Whether to parse using strict rules.
     */
    private boolean strict = true;
    /**
     * The formatter to use for parsing.
     */
    private DateTimeFormatter formatter;

    /**
     * Only this private constructor exists, so instances are made inside this class alone. A new
     * context starts case-sensitive and strict.
     */
    private DateTimeParseContext(@NonNull DateTimeFormatter formatter) {
        this.formatter = formatter;
    }

    /**
     * Unsupported; always throws {@link UnsupportedOperationException}.
     */
    void startOptional() {
        throw new UnsupportedOperationException();
    }

    /**
     * Unsupported; always throws {@link UnsupportedOperationException}.
     */
    void endOptional(boolean successful) {
        throw new UnsupportedOperationException();
    }
}
