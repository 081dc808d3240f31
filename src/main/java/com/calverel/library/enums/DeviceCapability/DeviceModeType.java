/*
 * Translates a device mode between its integer code, 0 or 1, and a text name, in either direction.
 * getValue and getDescriptionByType read a code-keyed SparseArray built in the static block, while
 * getTypeByDescription scans the constants.
 */
package com.calverel.library.enums.DeviceCapability;

import android.util.SparseArray;

public enum DeviceModeType {
    DEVICE_MODE_RECORD(0, "record"),
    DEVICE_MODE_PLAYBACK(1, "playback");


    private int mType;
    private String mDescription;

    DeviceModeType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static DeviceModeType getValue(int type) {
        return types.get(type);
    }

    private static SparseArray<DeviceModeType> types = new SparseArray<>();

    static {
        DeviceModeType[] deviceModeTypes = values();
        for (DeviceModeType deviceModeType : deviceModeTypes) {
            // Codes must stay unique. A second constant with the same code would overwrite the
            // first here, and the first could no longer be reached by code.
            types.put(deviceModeType.getType(), deviceModeType);
        }
    }

    public static int getTypeByDescription(String description) {
        for (DeviceModeType deviceModeType : values()) {
            if (deviceModeType.getDescription().equals(description)) {
                return deviceModeType.getType();
            }
        }
        return -1;
    }

    /**
     * Returns null for any code that is not listed, such as 2.
     */
    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
