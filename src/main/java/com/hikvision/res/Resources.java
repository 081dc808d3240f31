/*
 * A non-instantiable holder that gives this package one place to reach the application context, by
 * delegating to Apps.appContext().
 */
package com.hikvision.res;

import android.content.Context;
import android.support.annotation.NonNull;

import com.hikvision.app.Apps;
import com.hikvision.lang.UnsupportedInstantiationException;

/**
 * Helper class for resources.
 */
abstract class Resources {
    private Resources() throws UnsupportedInstantiationException {
        // The constructor throws even when it is invoked reflectively, so no instance can exist.
        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
    }

    @NonNull
    static Context appContext() {
        return Apps.appContext();
    }
}
