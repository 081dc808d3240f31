/*
 * Declares two methods whose parameter types are PackageImplementer nested classes whose
 * constructors throw, so only null can be passed.
 */
package com.hikvision.at.contract.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

interface NonPublicImplementer {

    @NonNull
    Object notPresentMethod(@Nullable PackageImplementer.NonPublic notPresent) throws NoSuchMethodError;

    @NonNull
    Object notPresentMethod(@Nullable PackageImplementer.Ambiguous notPresent) throws NoSuchMethodError;
}
