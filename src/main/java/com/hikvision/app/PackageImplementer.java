/*
 * Implements both NonPublicImplementer methods by throwing NoSuchMethodError, and exposes one
 * shared instance through getInstance. The two nested classes have constructors that throw, so
 * they serve only as parameter types and as a holder for the instance.
 */
package com.hikvision.app;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.UnsupportedInstantiationException;

/* Internal */
class PackageImplementer implements NonPublicImplementer {

    static final class NonPublic {

        /**
         * Created when NonPublic is first initialized, which happens on the first getInstance
         * call.
         */
        @NonNull
        private static final PackageImplementer INSTANCE = new PackageImplementer();

        private NonPublic() throws UnsupportedInstantiationException {
            throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
        }

    }

    static final class Ambiguous {

        private Ambiguous() throws UnsupportedInstantiationException {
            throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
        }

    }

    @Override
    @NonNull
    public final Object notPresentMethod(@Nullable NonPublic notPresent) throws NoSuchMethodError {
        // noSuchMethodError throws on its own, so this outer throw is never reached.
        throw noSuchMethodError();
    }

    @Override
    @NonNull
    public final Object notPresentMethod(@Nullable Ambiguous notPresent) throws NoSuchMethodError {
        throw noSuchMethodError();
    }

    /* package */
    @NonNull
    static NonPublicImplementer getInstance() {
        return NonPublic.INSTANCE;
    }

    /**
     * Always throws, so callers can write "throw noSuchMethodError()" and the method still counts
     * as ending there.
     */
    @NonNull
    static NoSuchMethodError noSuchMethodError() throws NoSuchMethodError {
        throw new NoSuchMethodError();
    }

}
