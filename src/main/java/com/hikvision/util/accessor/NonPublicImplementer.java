/*
 * Declares two overloads whose parameter types are package-private and never instantiated, so
 * outside code cannot declare them itself and only null reaches them.
 */
package com.hikvision.util.accessor;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

interface NonPublicImplementer {

    @NonNull
    Object notPresentMethod(@Nullable PackageImplementer.Ambiguous notPresent) throws NoSuchMethodError;

    @NonNull
    Object notPresentMethod(@Nullable PackageImplementer.NonPublic notPresent) throws NoSuchMethodError;
}
