/*
 * Converts a shutdown delay between an integer code (its number of seconds) and a text name. A
 * SparseArray keyed by code and filled in the static block serves getValue and
 * getDescriptionByType, while getTypeByDescription scans the constants.
 */
package com.calverel.library.enums.DeviceCapability;

import android.util.SparseArray;

public enum ShutdownDelayType {
    SHUTDOWN_DELAY_OFF(0, "off"),
    SHUTDOWN_DELAY_TEN_SECONDS(10, "10second"),
    SHUTDOWN_DELAY_THIRTY_SECONDS(30, "30second"),
    SHUTDOWN_DELAY_SIXTY_SECONDS(60, "60second");

    private int mType;
    private String mDescription;

    ShutdownDelayType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * The keys are 0, 10, 30 and 60, so getValue(60) gives the sixty-second choice but
     * getValue(20) gives null.
     */
    public static ShutdownDelayType getValue(int type) {
        return types.get(type);
    }

    private static SparseArray<ShutdownDelayType> types = new SparseArray<>();

    static {
        ShutdownDelayType[] shutdownDelayTypes = values();
        for (ShutdownDelayType shutdownDelayType : shutdownDelayTypes) {
            types.put(shutdownDelayType.getType(), shutdownDelayType);
        }
    }

    /**
     * An unknown name gives -1, which no constant uses, so a miss stays distinct from the "off"
     * code of 0.
     */
    public static int getTypeByDescription(String description) {
        for (ShutdownDelayType shutdownDelayType : values()) {
            if (shutdownDelayType.getDescription().equals(description)) {
                return shutdownDelayType.getType();
            }
        }
        return -1;
    }

    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
