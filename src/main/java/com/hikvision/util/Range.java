package com.hikvision.util;

import android.support.annotation.NonNull;

/**
 * A range of values of a type.
 * 
 * @param <T>
 *            the type of the range.
 */
public final class Range<T>
{
    /**
     * The lower value of the range.
     */
    @NonNull
    private final T mLower;

    /**
     * The upper value of the range.
     */
    @NonNull
    private final T mUpper;

    /**
     * Constructor. Constructs a range instance with lower and upper given.
     * 
     * @param lower
     *            the lower value in the range.
     * @param upper
     *            the upper value in the range.
     */
    private Range(@NonNull final T lower, @NonNull final T upper)
    {
        // Stored as given. The factories do not compare the two bounds, so Range.of(5, 1) has
        // lower 5 and upper 1.
        mLower = lower;
        mUpper = upper;
    }

    @Override
    public boolean equals(final Object obj)
    {
        boolean result = false;
        if(obj instanceof Range<?>)
        {
            final Range<?> pair = (Range<?>)obj;
            // Bounds compare with their boxed equals, so Range.of(1, 2) and Range.of(1.0, 2.0) are
            // not equal: Integer.equals(Double) is false.
            if(mLower.equals(pair.mLower) && mUpper.equals(pair.mUpper))
            {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mLower, mUpper);
    }
    
    /**
     * Gets the lower value.
     * 
     * @return the lower value of the range.
     */
    @NonNull
    public T getLower()
    {
        return mLower;
    }
    
    /**
     * Gets the upper value.
     * 
     * @return the upper value of the range.
     */
    @NonNull
    public T getUpper()
    {
        return mUpper;
    }
    
    /**
     * Creates a {@link Range} instance with {@code int} lower and upper.
     * 
     * @param lower
     *            the lower value in the range.
     * @param upper
     *            the upper value in the range.
     * @return the {@link Range} instance with {@code int} lower and upper.
     */
    @NonNull
    public static Range<Integer>
    of(final int lower, final int upper)
    {
        // Overload choice follows Java widening. Range.of(1, 2.0) picks the double version and
        // gives Range<Double>. Range.of(1f, 2) picks the float version.
        return new Range<Integer>(lower, upper);
    }
    
    /**
     * Creates a {@link Range} instance with {@code double} lower and upper.
     * 
     * @param lower
     *            the lower value in the range.
     * @param upper
     *            the upper value in the range.
     * @return the {@link Range} instance with {@code double} lower and upper.
     */
    @NonNull
    public static Range<Double>
    of(final double lower, final double upper)
    {
        return new Range<Double>(lower, upper);
    }
    
    /**
     * Creates a {@link Range} instance with {@code float} lower and upper.
     * 
     * @param lower
     *            the lower value in the range.
     * @param upper
     *            the upper value in the range.
     * @return the {@link Range} instance with {@code float} lower and upper.
     */
    @NonNull
    public static Range<Float>
    of(final float lower, final float upper)
    {
        return new Range<Float>(lower, upper);
    }
}
