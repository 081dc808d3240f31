/*
 * A checked exception whose constructors each pass their arguments straight to the matching
 * Exception constructor, adding no state of its own.
 */
package com.hikvision.at.contract;

import android.os.Build;
import android.support.annotation.RequiresApi;

public class AccessionException extends Exception {

    public AccessionException() {
    }

    public AccessionException(String message) {
        super(message);
    }

    public AccessionException(String message, Throwable cause) {
        super(message, cause);
    }

    public AccessionException(Throwable cause) {
        super(cause);
    }

    /**
     * Needs API 24 (Android N) because it forwards the suppression and writable-stack-trace flags.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public AccessionException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
