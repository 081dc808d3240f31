/*
 * Converts what the screen shows on standby between codes 0 to 2 and text names. The static block
 * indexes the constants by code in a SparseArray for getValue and getDescriptionByType, while
 * getTypeByDescription walks values() and compares names.
 */
package com.calverel.library.enums.DeviceCapability;

import android.util.SparseArray;

public enum StandbyScreenType {
    STANDBY_LIVE_PREVIEW(0, "livePreview"),
    STANDBY_SCREEN_SAVER(1, "screenSaver"),
    STANDBY_SCREEN_OFF(2, "screenOff");

    private int mType;
    private String mDescription;

    StandbyScreenType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static StandbyScreenType getValue(int type) {
        return types.get(type);
    }

    private static SparseArray<StandbyScreenType> types = new SparseArray<>();

    static {
        StandbyScreenType[] standbyScreenTypes = values();
        for (StandbyScreenType standbyScreenType : standbyScreenTypes) {
            types.put(standbyScreenType.getType(), standbyScreenType);
        }
    }

    /**
     * Names are camel case and compared exactly, so "screenSaver" gives 1 but "screensaver" gives
     * -1.
     */
    public static int getTypeByDescription(String description) {
        for (StandbyScreenType shutdownDelayType : values()) {
            if (shutdownDelayType.getDescription().equals(description)) {
                return shutdownDelayType.getType();
            }
        }
        return -1;
    }

    /**
     * Looks the code up twice. An unknown code such as 3 returns null.
     */
    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }

}
