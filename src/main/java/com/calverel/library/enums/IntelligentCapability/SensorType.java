/*
 * Converts three sensor levels between constants, codes 0 to 2 and labels. Its codes and labels
 * match SensitivityType one for one, so the same code or label gives the matching level in both.
 */
package com.calverel.library.enums.IntelligentCapability;

import android.util.SparseArray;

public enum SensorType {

    SENSOR_TYPE_LOW(0, "low"),
    SENSOR_TYPE_MIDDLE(1, "mid"),
    SENSOR_TYPE_HIGH(2, "hight");

    private static SparseArray<SensorType> types = new SparseArray<>();

    static {
        for (SensorType type : values()) {
            types.put(type.getType(), type);
        }
    }

    private int mType;
    private String mDescription;

    SensorType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static SensorType getValue(int type) {
        return types.get(type);
    }

    /**
     * Returns the code of the first constant whose label equals the argument exactly, or -1 if
     * none does.
     */
    public static int getTypeByDescription(String description) {
        for (SensorType sensorType : SensorType.values()) {
            if (sensorType.getDescription().equals(description)) {
                return sensorType.getType();
            }
        }
        return -1;
    }

    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
