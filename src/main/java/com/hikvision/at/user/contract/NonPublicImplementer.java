/*
 * Declares two overloads of notPresentMethod, each taking one of PackageImplementer's nested
 * classes, which cannot be instantiated.
 */
package com.hikvision.at.user.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

interface NonPublicImplementer {

  @NonNull
  Object notPresentMethod(
      @Nullable PackageImplementer.NonPublic nonPublic)
      throws NoSuchMethodError;

  @NonNull
  Object notPresentMethod(
      @Nullable PackageImplementer.Ambiguous ambiguous)
      throws NoSuchMethodError;

}
