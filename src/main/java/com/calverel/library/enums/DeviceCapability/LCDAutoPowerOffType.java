/*
 * Pairs each LCD auto power-off choice with an integer code equal to its minute count and a text
 * name, and converts between them. Code lookups use a SparseArray filled in the static block, and
 * name lookups scan the constants.
 */
package com.calverel.library.enums.DeviceCapability;

import android.util.SparseArray;

public enum LCDAutoPowerOffType {
    SHUTDOWN_DELAY_OFF(0, "off"),
    SHUTDOWN_DELAY_ONE_MINUTE(1, "1minute"),
    SHUTDOWN_DELAY_THREE_MINUTES(3, "3minute"),
    SHUTDOWN_DELAY_FIVE_MINUTES(5, "5minute"),
    SHUTDOWN_DELAY_TEN_MINUTES(10, "10minute");

    private int mType;
    private String mDescription;

    LCDAutoPowerOffType(int type, String description) {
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
     * The codes are sparse (0, 1, 3, 5 and 10), so a value such as 2 returns null rather than the
     * nearest choice.
     */
    public static LCDAutoPowerOffType getValue(int type) {
        return types.get(type);
    }

    private static SparseArray<LCDAutoPowerOffType> types = new SparseArray<>();

    static {
        LCDAutoPowerOffType[] lcdAutoPowerOffTypes = values();
        for (LCDAutoPowerOffType lcdAutoPowerOffType : lcdAutoPowerOffTypes) {
            types.put(lcdAutoPowerOffType.getType(), lcdAutoPowerOffType);
        }
    }

    public static int getTypeByDescription(String description) {
        for (LCDAutoPowerOffType lcdAutoPowerOffType : values()) {
            if (lcdAutoPowerOffType.getDescription().equals(description)) {
                return lcdAutoPowerOffType.getType();
            }
        }
        return -1;
    }

    /**
     * Does the same work as getDescriptionByType in the other enums, but as an overload of
     * getDescription. A code of 3 gives "3minute", and 4 gives null.
     */
    public static String getDescription(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
