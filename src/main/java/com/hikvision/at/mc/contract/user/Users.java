/*
 * Static-only entry point that returns the shared provider from ConnectionProvider.getInstance();
 * its private constructor throws, so even reflective instantiation fails.
 */
package com.hikvision.at.mc.contract.user;

import android.support.annotation.NonNull;

import com.hikvision.lang.UnsupportedInstantiationException;

public final class Users {

    private Users() throws UnsupportedInstantiationException {
        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
    }

    @NonNull
    public static ConnectionProvider connections() {
        return ConnectionProvider.getInstance();
    }
}
