package com.hikvision.time;

import com.hikvision.lang.UnsupportedInstantiationException;

/**
 * Floor division for the date-time arithmetic of this package. Math.floorDiv and Math.floorMod
 * exist only from API 24.
 */
final class FloorMath {

    private FloorMath() throws UnsupportedInstantiationException {
        super();
        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
    }

    /**
     * Rounds toward negative infinity: floorDiv(-1, 1000) is -1, not 0.
     */
    static long floorDiv(long x, long y) {
        long q = x / y;
        if ((x % y != 0) && ((x ^ y) < 0)) {
            q--;
        }
        return q;
    }

    /**
     * Takes the sign of the divisor: floorMod(-1, 1000) is 999.
     */
    static long floorMod(long x, long y) {
        return x - floorDiv(x, y) * y;
    }
}
