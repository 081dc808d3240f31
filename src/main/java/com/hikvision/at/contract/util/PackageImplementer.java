/*
 * Package-private base whose two notPresentMethod overloads always throw NoSuchMethodError. Their
 * parameter types, NonPublic and Ambiguous, have constructors that throw, so only null can be
 * passed. A bare null argument is ambiguous between the two overloads unless it is cast.
 */
package com.hikvision.at.contract.util;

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

    @NonNull
    @Override
    public final Object notPresentMethod(@Nullable NonPublic notPresent) throws NoSuchMethodError {
        throw noSuchMethodError();
    }

    @NonNull
    @Override
    public final Object notPresentMethod(@Nullable Ambiguous notPresent) throws NoSuchMethodError {
        throw noSuchMethodError();
    }

    /**
     * Returns one shared instance kept in NonPublic; that holder class, and so the instance, is
     * initialized on first use.
     */
    @NonNull
    static NonPublicImplementer getInstance() {
        return NonPublic.INSTANCE;
    }

    @NonNull
    static NoSuchMethodError noSuchMethodError() throws NoSuchMethodError {
        // Throws rather than returns; the declared return type only lets callers write throw
        // noSuchMethodError(), which is never reached.
        throw new NoSuchMethodError();
    }

    /*package*/ static final class NonPublic {

        @NonNull
        private static final PackageImplementer INSTANCE = new PackageImplementer();

        private NonPublic() throws UnsupportedInstantiationException {
            throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
        }
    }

    /*package*/ static final class Ambiguous {

        private Ambiguous() throws UnsupportedInstantiationException {
            throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
        }
    }
}
