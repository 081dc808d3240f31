/*
 * Implements both notPresentMethod overloads as final methods that always throw NoSuchMethodError.
 * Ambiguous and NonPublic can never be instantiated, so null is the only argument, and a bare null
 * is ambiguous between the two overloads; callers must cast it. A single shared instance lives in
 * NonPublic.
 */
package com.hikvision.at.user.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.AbsObject;
import com.hikvision.lang.UnsupportedInstantiationException;

class PackageImplementer extends AbsObject
    implements NonPublicImplementer {
  PackageImplementer() {

  }

  PackageImplementer(@NonNull PackageImplementer origin) {
    super(origin);
  }

  @NonNull
  @Override
  public final Object notPresentMethod(@Nullable NonPublic nonPublic) throws NoSuchMethodError {
    throw noSuchMethodError();
  }

  @NonNull
  @Override
  public final Object notPresentMethod(@Nullable Ambiguous ambiguous) throws NoSuchMethodError {
    throw noSuchMethodError();
  }

  @NonNull
  static NonPublicImplementer getInstance() {
    return NonPublic.INSTANCE;
  }

  @NonNull
  static NoSuchMethodError noSuchMethodError() throws NoSuchMethodError {
    // Throws rather than returns; the return type only lets callers write throw
    // noSuchMethodError().
    throw new NoSuchMethodError();
  }

  static final class Ambiguous {
    private Ambiguous() throws UnsupportedInstantiationException {
      throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
    }
  }

  static final class NonPublic {
    @NonNull
    private static final PackageImplementer INSTANCE;

    static {
      // Created when NonPublic is first initialized, which getInstance triggers.
      INSTANCE = new PackageImplementer();
    }

    private NonPublic() throws UnsupportedInstantiationException {
      throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
    }
  }
}
