/*
 * Package-private interface with two notPresentMethod overloads that differ only in parameter type
 * and declare NoSuchMethodError.
 */
package com.hikvision.permission;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

@SuppressWarnings("unused")
interface NonPublicImplementer {

    @NonNull
    Object notPresentMethod(@Nullable PackageImplementer.Ambiguous _nonPublic)
        throws NoSuchMethodError;

    @NonNull
    Object notPresentMethod(@Nullable PackageImplementer.NonPublic _nonPublic)
        throws NoSuchMethodError;

}
