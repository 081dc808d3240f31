/*
 * Converts a measurement unit system between a code of 0 or 1 and a text name. getValue and
 * getDescriptionByType read a code-keyed SparseArray built by the static block, which runs after
 * the constants and the field are set up, while getTypeByDescription scans values().
 */
package com.calverel.library.enums.DeviceCapability;

import android.util.SparseArray;

public enum UnitType {
    UNIT_METRIC(0, "metric"),
    UNIT_IMPERIAL(1, "imperial");
    private int mType;
    private String mDescription;

    UnitType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static UnitType getValue(int type) {
        return types.get(type);
    }

    private static SparseArray<UnitType> types = new SparseArray<>();

    static {
        UnitType[] unitTypes = values();
        for (UnitType unitType : unitTypes) {
            types.put(unitType.getType(), unitType);
        }
    }

    /**
     * "imperial" yields 1, and any other string, null included, yields -1.
     */
    public static int getTypeByDescription(String description) {
        for (UnitType shutdownDelayType : values()) {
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
