/*
 * Declares two notPresentMethod overloads whose parameter types cannot be instantiated, so a cast
 * null is the only possible argument.
 */
package com.hikvision.lang;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

interface NonPublicImplementer {

    @NonNull
    Object notPresentMethod(@Nullable PackageImplementer.NonPublic notPresent)
            throws NoSuchMethodError;

    @NonNull
    Object notPresentMethod(@Nullable PackageImplementer.Ambiguous notPresent)
            throws NoSuchMethodError;
}
