/*
 * Wraps a user-facing Text as an exception's description. Each constructor that takes a Text
 * resolves it at once and passes the string up as the detail message, so the message and the
 * description agree when the exception is thrown.
 */
package com.hikvision.res;

import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

/**
 * An exception carrying a description that can be shown to the user as text.
 */
public class DescribableException extends Exception {
    @NonNull private final Text mDescription;

    public DescribableException(@NonNull Text description) {
        super(description.asString());
        mDescription = description;
    }

    public DescribableException(@NonNull Text description, Throwable cause) {
        super(description.asString(), cause);
        mDescription = description;
    }

    /**
     * With only a cause, the description is an empty literal Text while the message comes from the
     * cause, so getDescription() and getMessage() can differ here.
     */
    public DescribableException(Throwable cause) {
        super(cause);
        mDescription = Text.of("");
    }

    @RequiresApi(api = 24)
    public DescribableException(@NonNull Text description, Throwable cause,
                                boolean enableSuppression, boolean writableStackTrace) {
        super(description.asString(), cause, enableSuppression, writableStackTrace);
        mDescription = description;
    }


    @NonNull
    public Text getDescription() {
        return mDescription;
    }
}
