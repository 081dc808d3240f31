/*
 * Maps codes 0 to 6 to width-by-height labels, from "4096*2160" down to "640*480". The codes are
 * whole numbers but are stored as doubles in a Double-keyed ArrayMap that the static block fills.
 * getValue and getDescriptionByType query that map, and getTypeByDescription scans the constants.
 */
package com.calverel.library.enums.ImageCapability;

import android.support.v4.util.ArrayMap;

public enum ResType {

    RES_2160P(0, "4096*2160"),
    RES_1440P(1, "2560*1440"),
    RES_1280P(2, "1920*1280"),
    RES_1080P(3, "1920*1080"),
    RES_720P(4, "1280*720"),
    RES_576P(5, "720*576"),
    RES_480P(6, "640*480");

    /**
     * An int argument such as 3 widens to 3.0 and finds RES_1080P, while a fractional code like
     * 3.5 returns null.
     */
    private static ArrayMap<Double, ResType> types = new ArrayMap<>();
    private double mType;
    private String mDescription;

    static {
        for (ResType type : values()) {
            types.put(type.getType(), type);
        }
    }

    ResType(double type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public double getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static ResType getValue(double type) {
        return types.get(type);
    }

    public static double getTypeByDescription(String description) {
        for (ResType resType : ResType.values()) {
            if (resType.getDescription().equals(description)) {
                return resType.getType();
            }
        }
        // Widened to -1.0 when no label matches.
        return -1;
    }

    public static String getDescriptionByType(double type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
