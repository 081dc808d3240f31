/*
 * Pairs frame rates in frames per second with labels like "25fps", using the rate itself as the
 * code. The codes are doubles held in a Double-keyed ArrayMap that the static block fills.
 * getValue and getDescriptionByType query that map, while getTypeByDescription scans the
 * constants.
 */
package com.calverel.library.enums.ImageCapability;

import android.support.v4.util.ArrayMap;

public enum FrameRateType {

    FRAME_RATE_2(2, "2fps"),
    FRAME_RATE_4(4, "4fps"),
    FRAME_RATE_5(5, "5fps"),
    FRAME_RATE_8(8, "8fps"),
    FRAME_RATE_10(10, "10fps"),
    FRAME_RATE_15(15, "15fps"),
    FRAME_RATE_25(25, "25fps"),
    FRAME_RATE_30(30, "30fps"),
    FRAME_RATE_60(60, "60fps");

    /**
     * An int argument widens to double before boxing, so getValue(25) looks up 25.0 and finds
     * FRAME_RATE_25, while a rate that isn't listed, such as 20, returns null.
     */
    private static ArrayMap<Double, FrameRateType> types = new ArrayMap<>();
    private double mType;
    private String mDescription;

    static {
        for (FrameRateType type : values()) {
            types.put(type.getType(), type);
        }
    }

    FrameRateType(double type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public double getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static FrameRateType getValue(double type) {
        return types.get(type);
    }

    /**
     * "30fps" gives 30.0, and an unlisted label yields -1.0.
     */
    public static double getTypeByDescription(String description) {
        for (FrameRateType frameRateType : FrameRateType.values()) {
            if (frameRateType.getDescription().equals(description)) {
                return frameRateType.getType();
            }
        }
        return -1;
    }

    public static String getDescriptionByType(double type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
