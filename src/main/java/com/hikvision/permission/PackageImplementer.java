/*
 * PackageImplementer implements both notPresentMethod overloads so that each one throws
 * NoSuchMethodError. Neither NonPublic nor Ambiguous can be instantiated, so null is the only
 * argument a caller can pass. A bare null matches both overloads equally, which makes the call
 * ambiguous and forces a cast. getInstance hands out one shared instance held in NonPublic.
 */
package com.hikvision.permission;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.AbsObject;
import com.hikvision.lang.UnsupportedInstantiationException;

class PackageImplementer extends AbsObject implements NonPublicImplementer {

    PackageImplementer() {
    }

    PackageImplementer(@NonNull PackageImplementer source) {
        super(source);
    }

    @Override
    @NonNull
    public final Object notPresentMethod(@Nullable NonPublic _nonPublic)
        throws NoSuchMethodError {
        throw PackageImplementer.noSuchMethodError();
    }

    @Override
    @NonNull
    public final Object notPresentMethod(@Nullable Ambiguous _nonPublic)
        throws NoSuchMethodError {
        throw PackageImplementer.noSuchMethodError();
    }

    @NonNull
    static NonPublicImplementer getInstance() {
        return NonPublic.INSTANCE;
    }

    @NonNull
    static NoSuchMethodError noSuchMethodError()
        throws NoSuchMethodError {
        // This method is declared to return the error but always throws it, so callers can write
        // throw noSuchMethodError() and still satisfy the compiler.
        throw new NoSuchMethodError();
    }

    static final class NonPublic {

        @NonNull
        private static final PackageImplementer INSTANCE = new PackageImplementer();

        private NonPublic()
            throws UnsupportedInstantiationException {
            throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
        }

    }

    static final class Ambiguous {

        private Ambiguous()
            throws UnsupportedInstantiationException {
            throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
        }

    }

}
