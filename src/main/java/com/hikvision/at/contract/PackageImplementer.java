/*
 * Implements both overloads to throw NoSuchMethodError and keeps one shared instance reachable
 * through getInstance(). It also defines the two parameter types, whose private constructors
 * throw.
 */
package com.hikvision.at.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.AbsObject;
import com.hikvision.lang.UnsupportedInstantiationException;

@SuppressWarnings("WeakerAccess")
class PackageImplementer extends AbsObject implements NonPublicImplementer {

    PackageImplementer() {}

    PackageImplementer(@NonNull PackageImplementer source) {
        super(source);
    }

    /**
     * An uncast null argument is ambiguous between the two overloads and does not compile, so
     * callers must cast it to NonPublic or Ambiguous.
     */
    @Override
    @NonNull
    public final Object notPresentMethod(@Nullable NonPublic notPresent) throws NoSuchMethodError {
        throw noSuchMethodError();
    }

    @Override
    @NonNull
    public final Object notPresentMethod(@Nullable Ambiguous notPresent) throws NoSuchMethodError {
        throw noSuchMethodError();
    }

    /**
     * The instance is created when NonPublic is first initialized and is shared after that.
     */
    @NonNull
    final static NonPublicImplementer getInstance() {
        return NonPublic.INSTANCE;
    }

    /**
     * Declares a return type but always throws, so callers can write throw noSuchMethodError() and
     * the compiler treats the call as ending that path.
     */
    @NonNull
    final static NoSuchMethodError noSuchMethodError() throws NoSuchMethodError {
        throw new NoSuchMethodError();
    }

    @SuppressWarnings("unused")
    final static class NonPublic {

        @NonNull
        private final static PackageImplementer INSTANCE = new PackageImplementer();

        private NonPublic() throws UnsupportedInstantiationException {
            throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
        }

    }

    final static class Ambiguous {

        private Ambiguous() throws UnsupportedInstantiationException {
            throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
        }

    }

}
