package com.hikvision.math;

import com.hikvision.lang.UnsupportedInstantiationException;

/**
 * Arithmetic helpers beside {@link java.lang.Math}.
 */
public final class Math {

    private Math() throws UnsupportedInstantiationException {
        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
    }

    /**
     * The value with -0.0 turned into 0.0, so equal values also share one bit pattern and hash
     * alike.
     */
    public static double normal(double value) {
        return value + 0.0d;
    }

    /**
     * Whether two doubles are the same value: 0.0 equals -0.0 and NaN equals NaN.
     */
    public static boolean isEqual(double value, double another) {
        return Double.compare(normal(value), normal(another)) == 0;
    }

    /**
     * The floor modulus, which has the sign of the divisor, see
     * {@link java.lang.Math#floorMod(int, int)}.
     */
    public static int floorMod(int dividend, int divisor) {
        int mod = dividend % divisor;
        if (mod != 0 && ((mod ^ divisor) < 0)) {
            mod += divisor;
        }
        return mod;
    }
}
