/*
 * An unchecked exception for a parse failure.
 */
package com.hikvision.at.contract;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.hikvision.util.Exceptions;

public final class ParseException extends RuntimeException {

    public ParseException() {
    }

    /**
     * The message-taking constructors pass the text through Exceptions.suitableMessage before
     * storing it.
     */
    public ParseException(@NonNull String message) {
        super(Exceptions.suitableMessage(message));
    }

    public ParseException(@NonNull String message, Throwable cause) {
        super(Exceptions.suitableMessage(message), cause);
    }

    public ParseException(Throwable cause) {
        super(cause);
    }

    /**
     * Requires API 24 and, unlike the other message constructors, stores the message unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public ParseException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
