/*
 * Gives the package one shared implementation of NonPublicImplementer whose methods can only throw
 * NoSuchMethodError. Neither nested marker type can be instantiated, so null is the only argument
 * either overload can receive, and a bare null matches both overloads, so a caller must cast it to
 * one marker type.
 */
package com.hikvision.time;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.AbsObject;
import com.hikvision.lang.UnsupportedInstantiationException;

/**
 * Implementer for {@link NonPublicImplementer}.
 *
 */
class PackageImplementer extends AbsObject implements NonPublicImplementer {

    PackageImplementer() {
        super();
    }

    /**
     * Copy ctor.
     *
     * @param p
     *             The instance to copy from.
     */
    PackageImplementer(@NonNull final PackageImplementer p) {
        super(p);
    }

    @Override
    @NonNull
    public final Object notPresentMethod(@Nullable NonPublic nonPublic) throws NoSuchMethodError {
        throw noSuchMethodError();
    }

    @Override
    @NonNull
    public final Object notPresentMethod(@Nullable Ambiguous ambiguous) throws NoSuchMethodError {
        throw noSuchMethodError();
    }

    /**
     * The shared instance is a static field of NonPublic, created when that class is initialized;
     * reading it does not call NonPublic's throwing constructor.
     */
    @NonNull
    static NonPublicImplementer getInstance() {
        return NonPublic.INSTANCE;
    }

    @NonNull
    static NoSuchMethodError noSuchMethodError() throws NoSuchMethodError {
        throw new NoSuchMethodError();
    }

    /**
     * Marker type that cannot be instantiated.
     */
    static final class Ambiguous {
        private Ambiguous() throws UnsupportedInstantiationException {
            super();
            throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
        }
    }

    static final class NonPublic {

        /**
         * Shared instance returned by {@link PackageImplementer#getInstance()}.
         */
        @NonNull
        private static final PackageImplementer INSTANCE = new PackageImplementer();

        private NonPublic() throws UnsupportedInstantiationException {
            super();
            throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
        }
    }
}
