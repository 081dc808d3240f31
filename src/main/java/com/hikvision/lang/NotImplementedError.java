package com.hikvision.lang;

import android.support.annotation.Nullable;

/**
 * Thrown by a method whose body has not been written.
 */
public class NotImplementedError extends Error {

    public NotImplementedError() {
        super();
    }

    public NotImplementedError(@Nullable String message) {
        super(message);
    }
}
