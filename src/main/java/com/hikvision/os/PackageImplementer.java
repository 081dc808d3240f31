/*
 * Package-private base that implements both NonPublicImplementer overloads by throwing
 * NoSuchMethodError, so subclasses such as ParcelWrapper inherit them ready-made. NonPublic and
 * Ambiguous serve only as parameter types, and their private constructors throw, so no instance of
 * either exists. getInstance returns the one PackageImplementer held in NonPublic.INSTANCE.
 */
package com.hikvision.os;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.AbsObject;
import com.hikvision.lang.UnsupportedInstantiationException;

/**
 * <h3>All Implemented: Package Interface</h3>
 *
 *
 */
class PackageImplementer
    extends AbsObject
    implements NonPublicImplementer {

    PackageImplementer() {
        super();
    }

    PackageImplementer(@NonNull final PackageImplementer src) {
        super(src);
    }

    @NonNull
    @Override
    public final Object notPresentMethod(@Nullable final NonPublic ignore)
            throws NoSuchMethodError {
        throw noSuchMethodError();
    }

    @NonNull
    @Override
    public final Object notPresentMethod(@Nullable final Ambiguous ignore)
            throws NoSuchMethodError {
        throw noSuchMethodError();
    }

    /**
     * Returns the same object on every call; it is created when NonPublic is first initialized.
     */
    @SuppressWarnings("SingletonClassReturningNewInstance")
    @NonNull
    static NonPublicImplementer getInstance() {
        return NonPublic.INSTANCE;
    }

    /**
     * Declares a return type but always throws, so callers can write throw noSuchMethodError() and
     * the compiler sees that the statement ends the method.
     */
    @NonNull
    static NoSuchMethodError noSuchMethodError() throws NoSuchMethodError {

        throw new NoSuchMethodError();
    }

    static final class Ambiguous {

        /**
         * 继承自元类 <code>{@link Object Object}</code>。禁止实例化。
         *
         * @throws UnsupportedInstantiationException 禁止实例化
         */
        private Ambiguous() throws UnsupportedInstantiationException {
            throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
        }

    }

    static final class NonPublic {

        /**
         * 实现 From Package Scope Interface {@link NonPublicImplementer}.
         */
        @NonNull
        private static final PackageImplementer INSTANCE = new PackageImplementer();

        /**
         * 继承自元类 <code>{@link Object Object}</code>。禁止实例化。
         *
         * @throws UnsupportedInstantiationException 禁止实例化
         */
        private NonPublic() throws UnsupportedInstantiationException {
            throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
        }
    }
}
