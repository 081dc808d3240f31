/*
 * Provides a package-private base that implements both notPresentMethod overloads by throwing
 * NoSuchMethodError. NonPublic holds one shared instance, and getInstance returns it.
 */
package com.hikvision.lang;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/* package */ class PackageImplementer extends AbsObject implements NonPublicImplementer {

    /* package */ PackageImplementer() {

    }

    /* package */ PackageImplementer(@NonNull PackageImplementer source) {
        super(source);
    }

    /**
     * A bare null matches both overloads, so a caller must cast it to NonPublic or Ambiguous to
     * pick one.
     */
    @NonNull
    @Override
    public final Object notPresentMethod(@Nullable NonPublic notPresent)
            throws NoSuchMethodError {
        throw noSuchMethodError();
    }

    @NonNull
    @Override
    public final Object notPresentMethod(@Nullable Ambiguous notPresent)
            throws NoSuchMethodError {
        throw noSuchMethodError();
    }

    @NonNull
    /* package */ static NonPublicImplementer getInstance() {
        return NonPublic.INSTANCE;
    }

    /**
     * Throws instead of returning, so the throw at each call site is never reached; it only lets
     * those methods compile as always throwing.
     */
    @NonNull
    /* package */ static NoSuchMethodError noSuchMethodError() throws NoSuchMethodError {
        throw new NoSuchMethodError();
    }

    /* package */ static final class NonPublic {

        /**
         * Created during NonPublic's class initialization, which never runs the throwing private
         * constructor.
         */
        @NonNull
        private static final PackageImplementer INSTANCE = new PackageImplementer();

        private NonPublic() throws UnsupportedInstantiationException {
            throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
        }
    }

    /* package */ static final class Ambiguous {

        private Ambiguous() throws UnsupportedInstantiationException {
            throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
        }
    }
}
