/*
 * Provides a package-private NonPublicImplementer whose two notPresentMethod overloads only throw
 * NoSuchMethodError. getInstance returns one shared instance held in the NonPublic holder class.
 * Ambiguous and NonPublic have throwing private constructors, so null is the only argument either
 * overload can receive.
 */
package com.hikvision.at.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.AbsObject;
import com.hikvision.lang.UnsupportedInstantiationException;

@SuppressWarnings("ALL")
class PackageImplementer extends AbsObject implements NonPublicImplementer {

    PackageImplementer() {
        // This statement just used for avoiding non-public default constructor.
    }

    PackageImplementer(@NonNull final PackageImplementer origin) {
        super(origin);
    }

    @Override
    @NonNull
    public final Object notPresentMethod(@Nullable final NonPublic nonPublic) throws NoSuchMethodError {
        throw noSuchMethodError();
    }

    /**
     * Both parameter types admit only null, so a bare null argument is ambiguous and will not
     * compile; a cast picks the overload.
     */
    @Override
    @NonNull
    public final Object notPresentMethod(@SuppressWarnings("unused") @Nullable final Ambiguous ambiguous) throws NoSuchMethodError {
        throw noSuchMethodError();
    }

    /**
     * This is non-public method of this class. Just for internal.
     * */
    @NonNull
    static NonPublicImplementer getInstance() {
        // The first read of NonPublic.INSTANCE initializes that holder class, so the JVM creates
        // the instance lazily and once.
        return NonPublic.INSTANCE;
    }

    @SuppressWarnings("SpellCheckingInspection")
    @NonNull
    static NoSuchMethodError noSuchMethodError() throws NoSuchMethodError {
        // Never returns normally; the return type only lets callers write throw
        // noSuchMethodError().
        throw new NoSuchMethodError();
    }

    static final class Ambiguous {

        private Ambiguous() throws UnsupportedInstantiationException {
            throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
        }
    }

    static final class NonPublic {

        @SuppressWarnings("SpellCheckingInspection")
        @NonNull
        private static final PackageImplementer INSTANCE = new PackageImplementer();

        private NonPublic() throws UnsupportedInstantiationException {
            throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
        }
    }
}
