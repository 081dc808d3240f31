package com.hikvision.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Provide a static interface like <code>synchronized</code> modifier.
 * An non-public interface avoids any possibility of outside implementer:<br>
 * For a interface {@link NonPublicImplementer}, it provides the interface methods which cause that
 * any implementers ON THE SAME BYTECODE CLASSPATH must inherit or directly implement these methods. So
 * {@link NonPublicImplementer} excludes any outside implementer in same class loader, such as <u>BYTECODE PROXY
 * IMPLEMENTER, etc.</u>. <br>
 * <p>Assert that an obj is an instance of {@link NonPublicImplementer} is equal to ensure that the obj's
 * implementation is static and TRUSTFUL(equal to the source code).
 * </p>
 * @see Optionals#present(Object)
 */
interface NonPublicImplementer {

    /**************************************************************************************************************
     * Two method may be need to be implemented for an {@link NonPublicImplementer}. Any implementer which
     * implements {@link NonPublicImplementer} must inherit or implement the two implementation of these
     * two methods.
     **************************************************************************************************************/

    /**
     * Not present method for {@link PackageImplementer}.
     */
    @NonNull Object notPresentMethod(final @Nullable PackageImplementer.Ambiguous ambiguous) throws NoSuchMethodError;

    /**
     * Not present method that will cause a {@link NoSuchMethodError}.<br>
     * the method ensures that implementers which implements {@link NonPublicImplementer} on same bytecode
     * classpath must inherit/implement this method independently. So, etc, bytecode proxy etc. not
     * met the requirements, cannot be as a implementer.
     */
    @NonNull Object notPresentMethod(final @Nullable PackageImplementer.NonPublic nonPublic) throws NoSuchMethodError;

}
