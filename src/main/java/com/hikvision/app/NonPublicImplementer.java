/*
 * Declares two methods whose parameter types are the package-private nested classes of
 * PackageImplementer, each declared to throw NoSuchMethodError.
 */
package com.hikvision.app;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/* Internal */
interface NonPublicImplementer {

    @NonNull
    Object notPresentMethod(@Nullable PackageImplementer.NonPublic notPresent) throws NoSuchMethodError ;

    @NonNull
    Object notPresentMethod(@Nullable PackageImplementer.Ambiguous notPresent) throws NoSuchMethodError;

}
