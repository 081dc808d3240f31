/*
 * Implements both notPresentMethod overloads as final methods that always throw NoSuchMethodError,
 * so subclasses inherit them and cannot override them. Ambiguous and NonPublic serve only as
 * parameter types: their constructors throw, so null is the sole value either overload can
 * receive, and a bare null argument matches both and needs a cast to compile.
 */
package com.hikvision.util.accessor;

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
    public final Object notPresentMethod(@Nullable NonPublic notPresent)
            throws NoSuchMethodError {
        // noSuchMethodError throws before it can return, so this throw never executes; it only
        // gives the compiler a statement that ends the method.
        throw noSuchMethodError();
    }

    @NonNull
    @Override
    public final Object notPresentMethod(@Nullable Ambiguous notPresent)
            throws NoSuchMethodError {
        throw noSuchMethodError();
    }

    @NonNull
    static NonPublicImplementer getInstance() {
        // The first call initializes NonPublic, creating one PackageImplementer that this and
        // every later call returns.
        return NonPublic.INSTANCE;
    }

    @NonNull
    static NoSuchMethodError noSuchMethodError() throws NoSuchMethodError {
        throw new NoSuchMethodError();
    }

    static final class Ambiguous {
        private Ambiguous() throws UnsupportedInstantiationException {
            final Class<?> clazz = getClass();
            throw new UnsupportedInstantiationException(clazz + " Cannot be instantiated.");
        }
    }

    static final class NonPublic {
        @NonNull
        private static final PackageImplementer INSTANCE = new PackageImplementer();

        private NonPublic() throws UnsupportedInstantiationException {
            final Class<?> clazz = getClass();
            throw new UnsupportedInstantiationException(clazz + " Cannot be instantiated.");
        }
    }
}
