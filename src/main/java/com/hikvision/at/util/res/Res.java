package com.hikvision.at.util.res;

import android.support.annotation.NonNull;

import com.hikvision.at.idea.Id;

/**
 * The resource.
 *
 * @param <T> the resource type.
 */
final class Res<T> implements Id.Getter {

    /**
     * The key.
     */
    @NonNull
    private final Key mKey;

    /**
     * The value.
     */
    @NonNull
    private final T mValue;

    /**
     * Initializes a new instance of res with specified value.
     *
     * @param key   the key.
     * @param value the value.
     */
    private Res(@NonNull Key key, @NonNull T value) {
        mKey = key;
        mValue = value;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public Id getId() {
        // Resolves the id through the key on every call. It throws IllegalArgumentException when
        // the key does not hold an Id, so only id-typed keys give a usable resource id.
        return mKey.asIdKey().getId();
    }

    /**
     * Returns the key.
     *
     * @return the key.
     */
    @NonNull
    public Key getKey() {
        return mKey;
    }

    /**
     * Returns the value.
     *
     * @return the value.
     */
    @NonNull
    public T getValue() {
        return mValue;
    }

    /**
     * Returns a resource by specified key and value.
     *
     * @param key   the key.
     * @param value the value.
     * @param <T>   the type of resource value.
     * @return a resource by specified key and value.
     */
    @NonNull
    public static <T> Res<T> of(@NonNull Key key, @NonNull T value) {
        // Each call wraps the given key and value in a new instance.
        return new Res<>(key, value);
    }

}
