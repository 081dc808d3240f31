/*
 * Relates video bit rates in Mbps, stored as doubles, to their text labels. Because a code can be
 * fractional, such as 0.5, the index is an ArrayMap keyed by boxed Double rather than an int-keyed
 * array. The static block fills it, getValue and getDescriptionByType query it, and
 * getTypeByDescription scans the constants.
 */
package com.calverel.library.enums.ImageCapability;

import android.support.v4.util.ArrayMap;

public enum BitRateType {

    BIT_RATE_512K(0.5, "0.5Mbps"),
    BIT_RATE_1M(1, "1Mbps"),
    BIT_RATE_2M(2, "2Mbps"),
    BIT_RATE_4M(4, "4Mbps"),
    BIT_RATE_8M(8, "8Mbps"),
    BIT_RATE_10M(10, "10Mbps"),
    BIT_RATE_12M(12, "12Mbps");

    /**
     * Lookups box the double argument and compare with Double.equals, so only an exact value hits:
     * getValue(0.5) finds BIT_RATE_512K, while getValue(0.51) returns null.
     */
    private static ArrayMap<Double, BitRateType> types = new ArrayMap<>();
    private double mType;
    private String mDescription;

    static {
        for (BitRateType type : values()) {
            types.put(type.getType(), type);
        }
    }

    BitRateType(double type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public double getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static BitRateType getValue(double type) {
        return types.get(type);
    }

    public static double getTypeByDescription(String description) {
        for (BitRateType bitRateType : BitRateType.values()) {
            if (bitRateType.getDescription().equals(description)) {
                return bitRateType.getType();
            }
        }
        // The int -1 widens to -1.0 as the no-match result.
        return -1;
    }

    public static String getDescriptionByType(double type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
