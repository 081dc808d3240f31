package com.hikvision.at.util.res;

import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.hikvision.lang.NotImplementedError;

/**
 * A resource key.
 */
public abstract class Key implements Parcelable {

    /**
     * The value.
     */
    @NonNull
    private final Object mValue;

    /**
     * Initializes a new instance of key.
     *
     * @param value the value.
     */
    Key(@NonNull Object value) {
        mValue = value;
    }

    /**
     * Returns whether this key is an id-type.
     *
     * @return {@code true} if this key is an id-type. Otherwise {@code false}.
     */
    boolean isIdKey() {
        // True only when the stored value is an Id, which is exactly the case in which asIdKey
        // succeeds.
        return IdKey.isValid(mValue);
    }

    /**
     * Returns whether this key is an code-type.
     *
     * @return {@code true} if this key is an code-type. Otherwise {@code false}.
     */
    boolean isCodeKey() {
        throw new NotImplementedError();
    }

    /**
     * Returns whether this key is an string-type.
     *
     * @return {@code true} if this key is an string-type. Otherwise {@code false}.
     */
    boolean isStringKey() {
        throw new NotImplementedError();
    }

    /**
     * Returns this key as an id-typed key.
     *
     * @return an id-typed key instance.
     */
    @NonNull
    public IdKey asIdKey() {
        // Builds a new IdKey on each call and throws IllegalArgumentException when the value is
        // not an Id, so check isIdKey first.
        return IdKey.of(mValue);
    }

}
