package com.hikvision.util;

import android.support.annotation.NonNull;

import com.hikvision.lang.UnsupportedInstantiationException;

/**
 * Static utilities for {@link Class Classes}.
 */
public final class Classes {

    private Classes() throws UnsupportedInstantiationException {
        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
    }

    /**
     * The runtime class of the given object, typed by the object's static type.
     */
    @NonNull
    public static <T> Class<T> classOf(@NonNull T object) {
        @SuppressWarnings("unchecked")
        Class<T> clazz = (Class<T>) object.getClass();
        return clazz;
    }
}
