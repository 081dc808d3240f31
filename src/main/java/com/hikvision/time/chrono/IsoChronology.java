/*
 * Singleton that holds the ISO leap-year rule.
 */
package com.hikvision.time.chrono;

import java.io.Serializable;

public final class IsoChronology implements Serializable {

    /**
     * Serializable version ID.
     */
    private static final long serialVersionUID = -1440403870442975015L;

    public static final IsoChronology INSTANCE = new IsoChronology();

    private IsoChronology() {
        super();
    }

    public boolean isLeapYear(long prolepticYear) {
        // Leap when divisible by 4 and either not by 100 or by 400: 1900 is not, 2000 is.
        return ((prolepticYear & 3) == 0) && ((prolepticYear % 100) != 0 || (prolepticYear % 400) == 0);
    }
}
