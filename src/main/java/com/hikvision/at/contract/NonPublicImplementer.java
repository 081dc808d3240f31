/*
 * Declares two overloads whose parameter types cannot be instantiated, so callers can only pass
 * null cast to one of them.
 */
package com.hikvision.at.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

interface NonPublicImplementer {

    @NonNull
    Object notPresentMethod(@Nullable PackageImplementer.NonPublic notPresent) throws NoSuchMethodError;

    @NonNull
    Object notPresentMethod(@Nullable PackageImplementer.Ambiguous notPresent) throws NoSuchMethodError;

}
