package com.hikvision.util;

import android.support.annotation.NonNull;

/**
 * {@link Wrapper} as a container object which may or may not contain a non-null
 * value. Only used in {@link Optional} to container an optional.
 * <p />
 * The contained value is retrieved by {@link #get()}.
 * <p />
 * This is a value-based class; use of identity-sensitive operations
 * (including reference equality ({@code ==}), identity hash code, or
 * synchronization) on instances of {@code Wrapper} may have unpredictable
 * results and should be avoided.
 * 
 * @param <T>
 *            the type of value.
 * @see java.util.Optional
 * @see Optional
 */
@SuppressWarnings({
    "unused",
    "WeakerAccess"
})
interface Wrapper<T>
{
    /**
     * Returns the value contained in the wrapper if present.
     * <p />
     * If there is no value present in the wrapper object then throws a {@link NullPointerException}.
     * 
     * @return Return the value contained in the wrapper if present.
     * @throws NullPointerException
     *             Throws when have no value present in the wrapper object.
     */
    @NonNull
    T get();
}
