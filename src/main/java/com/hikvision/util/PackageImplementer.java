package com.hikvision.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.AbsObject;
import com.hikvision.lang.UnsupportedInstantiationException;

/**
 * The package implementing base class which cannot be instantiated by reflection.
 * <p />
 * Child classes are package-private.
 * 
 * @see AbsObject
 */
class PackageImplementer extends AbsObject implements NonPublicImplementer
{
    /**
     * Default constructor. To construct a package implementer instance.
     */
    PackageImplementer()
    {
        // Package-private, so only classes in this package can extend or create implementers.
        super();
    }

    /**
     * Copy constructor. Create a new package implementer instance with the same state of the
     * supplied package implementer.
     * 
     * @param source
     *            the package implementer to copy.
     */
    PackageImplementer(@NonNull final PackageImplementer source)
    {
        super(source);
    }

    /**
     * Holder class of the shared {@link PackageImplementer} instance, which cannot be
     * instantiated.
     */
    static final class NonPublic
    {
        /**
         * Shared instance of package implementer.
         */
        @NonNull
        private static final PackageImplementer INSTANCE = new PackageImplementer();
        
        /**
         * Private constructor. Only used to make it impossible to create class instance by
         * reflection after having been made private.
         * 
         * @throws UnsupportedInstantiationException
         *             Throws the exception unless belong to reflect invoke initiation.
         */
        private NonPublic() throws UnsupportedInstantiationException
        {
            // Thrown only through reflection, so NonPublic never has an instance. It serves only
            // as a holder and as a parameter type.
            throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
        }
    }

    /**
     * Ambiguous of {@link NonPublic}.
     */
    static final class Ambiguous
    {
        /**
         * Private constructor. Only used to make it impossible to create class instance by
         * reflection.
         * 
         * @throws UnsupportedInstantiationException
         *             Throws the exception when reflection invoked.
         */
        private Ambiguous() throws UnsupportedInstantiationException
        {
            // Like NonPublic, Ambiguous is never instantiated. It exists as a second, unrelated
            // parameter type.
            throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
        }
    }

    /**
     * Throws an {@link NoSuchMethodError}.
     * <p />
     * 
     * @param notPresent
     *            an object instance instead of actual wrapper to inform it was not present.<br />
     *            Maybe {@code null}.
     * @return never returns normally.
     */
    @SuppressWarnings("unused")
    @Override
    @NonNull
    public final Object notPresentMethod(@Nullable final NonPublic notPresent)
            throws NoSuchMethodError
    {
        // The two overloads take unrelated class types, so a call with a bare null argument does
        // not compile as ambiguous. A caller must pass a typed reference. Either way the call
        // always throws NoSuchMethodError.
        throw noSuchMethodError();
    }

    /**
     * Throws an {@link NoSuchMethodError}.
     * <p />
     * 
     * @param notPresent
     *            an object instance instead of actual wrapper to inform it was not present.<br />
     *            Maybe {@code null}.
     * @return never returns normally.
     */
    @SuppressWarnings("unused")
    @Override
    @NonNull
    public final Object notPresentMethod(@Nullable final Ambiguous notPresent)
            throws NoSuchMethodError
    {
        throw noSuchMethodError();
    }

    /*-----------------------------------------------------------------------------------------*/
    
    @NonNull
    static NonPublicImplementer getInstance()
    {
        // The holder class is initialised on first access, so the shared instance is created at
        // the first call, not when PackageImplementer loads.
        return NonPublic.INSTANCE;
    }

    
    /**
     * Throws {@link NoSuchMethodError no such method error}.
     * 
     * @throws NoSuchMethodError
     *             Throws when called.
     */
    @NonNull
    static NoSuchMethodError noSuchMethodError() throws NoSuchMethodError
    {
        // Declared to return the error so callers can write "throw noSuchMethodError()". It throws
        // itself, so it never actually returns.
        throw new NoSuchMethodError();
    }
}
