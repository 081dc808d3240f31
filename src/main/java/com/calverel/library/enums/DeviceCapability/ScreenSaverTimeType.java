/*
 * Converts each screen saver timeout between an integer code (its minute count) and a text name.
 * The static block builds a code-keyed SparseArray for getValue and getDescriptionByType, while
 * getTypeByDescription scans the constants.
 */
package com.calverel.library.enums.DeviceCapability;

import android.util.SparseArray;

public enum ScreenSaverTimeType {
    SHUTDOWN_DELAY_OFF(0, "off"),
    SHUTDOWN_DELAY_ONE_MINUTE(1, "1minute"),
    SHUTDOWN_DELAY_THREE_MINUTES(3, "3minute"),
    SHUTDOWN_DELAY_FIVE_MINUTES(5, "5minute"),
    SHUTDOWN_DELAY_TEN_MINUTES(10, "10minute");

    private int mType;
    private String mDescription;

    ScreenSaverTimeType(int type, String description) {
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
     * Only 0, 1, 3, 5 and 10 are keys. Any other code, such as 4, yields null, so callers must
     * check the result.
     */
    public static ScreenSaverTimeType getValue(int type) {
        return types.get(type);
    }

    private static SparseArray<ScreenSaverTimeType> types = new SparseArray<>();

    static {
        ScreenSaverTimeType[] screenSaverTimeTypes = values();
        for (ScreenSaverTimeType screenSaverTimeType : screenSaverTimeTypes) {
            types.put(screenSaverTimeType.getType(), screenSaverTimeType);
        }
    }

    /**
     * A linear, case-sensitive scan: "5minute" gives 5, but "5 minute" gives -1.
     */
    public static int getTypeByDescription(String description) {
        for (ScreenSaverTimeType screenSaverTimeType : values()) {
            if (screenSaverTimeType.getDescription().equals(description)) {
                return screenSaverTimeType.getType();
            }
        }
        return -1;
    }

    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
