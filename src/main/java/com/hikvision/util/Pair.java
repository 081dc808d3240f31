package com.hikvision.util;

import android.support.annotation.NonNull;

/**
 * A two-tuple. Two parameters encapsulates into an object.
 * <p />
 * Pair instance will be treated as a single value in some use cases.
 * 
 * @param <T1>
 *            the type of First
 * @param <T2>
 *            the type of Second
 */
public final class Pair<T1, T2>
{
    /**
     * The first parameter.
     */
    @NonNull
    private final T1 mFirst;

    /**
     * The second parameter.
     */
    @NonNull
    private final T2 mSecond;

    /**
     * Primary constructor of the class. Constructs a pair instance with parameter first and
     * second.
     * 
     * @param first
     *            the first parameter.
     * @param second
     *            the second parameter.
     */
    private Pair(@NonNull final T1 first, @NonNull final T2 second)
    {
        // Both fields are stored as given. equals and hashCode dereference them, so both must be
        // non-null as annotated.
        mFirst = first;
        mSecond = second;
    }

    @Override
    public boolean equals(final Object obj)
    {
        boolean result = false;
        if(obj instanceof Pair)
        {
            final Pair<?,?> pair = (Pair<?, ?>)obj;
            // Type arguments are erased at runtime, so only the values matter. Pair.of("a", 1)
            // equals any other pair holding "a" and 1.
            if(mFirst.equals(pair.mFirst) && mSecond.equals(pair.mSecond))
            {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode()
    {
        // Built from the same two fields that equals compares, so equal pairs hash alike.
        return Objects.hash(mFirst, mSecond);
    }

    /**
     * Gets the first value.
     * 
     * @return the first value of the pair.
     */
    @NonNull
    public T1 getFirst()
    {
        return mFirst;
    }

    /**
     * Gets the second value.
     * 
     * @return the second value of the pair.
     */
    @NonNull
    public T2 getSecond()
    {
        return mSecond;
    }

    /**
     * Creates a {@link Pair} instance with the given first and second parameters. Both parameters
     * cannot be null.
     * 
     * @param first
     *            the first parameter.
     * @param second
     *            the second parameter.
     * @param <T1>
     *            the type of First
     * @param <T2>
     *            the type of Second
     * @return the {@link Pair} instance with the given parameters.
     */
    @NonNull
    public static <T1, T2>
    Pair<T1, T2> of(@NonNull final T1 first, @NonNull final T2 second)
    {
        return new Pair<T1, T2>(first, second);
    }
}
