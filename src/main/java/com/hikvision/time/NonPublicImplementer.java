package com.hikvision.time;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Declares methods that are not meant for clients. The parameter types cannot be
 * instantiated, and every implementation throws {@link NoSuchMethodError}.
 */
interface NonPublicImplementer {

    /**
     * Not meant to be called.
     *
     * @param ambiguous
     *             Ambiguous method tells clients that this method is not for them.
     * @return
     *             Nothing.
     * @throws NoSuchMethodError
     *             Always.
     *
     * @see NoSuchMethodError
     */
    @NonNull
    Object notPresentMethod(@Nullable final PackageImplementer.Ambiguous ambiguous) throws NoSuchMethodError;

    /**
     * Not meant to be called.
     *
     * @param nonPublic
     *             Marker parameter that cannot be instantiated.
     * @return
     *             Nothing.
     * @throws NoSuchMethodError
     *             Always.
     *
     * @see NoSuchMethodError
     */
    @NonNull
    Object notPresentMethod(@Nullable final PackageImplementer.NonPublic nonPublic) throws NoSuchMethodError;
}
