/*
 * Package-private interface with two overloads whose parameter types only this package can name.
 * Outside code therefore cannot pick either overload, and a bare null matches both ambiguously.
 * PackageImplementer implements both by throwing.
 */
package com.hikvision.os;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

interface NonPublicImplementer {

    @NonNull
    @SuppressWarnings("unused")
    Object notPresentMethod(@Nullable PackageImplementer.NonPublic ignore)
            throws NoSuchMethodError;

    @NonNull
    @SuppressWarnings("unused")
    Object notPresentMethod(@Nullable PackageImplementer.Ambiguous ignore)
            throws NoSuchMethodError;

}
