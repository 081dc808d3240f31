/*
 * Converts three sensitivity levels between constants, codes 0 to 2 and short labels, through a
 * code table and a scan of the constants.
 */
package com.calverel.library.enums.IntelligentCapability;

import android.util.SparseArray;

public enum SensitivityType {

    SENSOR_TYPE_LOW(0, "low"),
    SENSOR_TYPE_MIDDLE(1, "mid"),
    SENSOR_TYPE_HIGH(2, "hight");

    private static SparseArray<SensitivityType> types = new SparseArray<>();

    static {
        for (SensitivityType type : values()) {
            types.put(type.getType(), type);
        }
    }

    private int mType;
    private String mDescription;

    SensitivityType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static SensitivityType getValue(int type) {
        return types.get(type);
    }

    /**
     * Labels differ from those of ParkingCollisionSensitivityType: "mid" gives 1 here, while
     * "middle" gives -1.
     */
    public static int getTypeByDescription(String description) {
        for (SensitivityType sensorType : SensitivityType.values()) {
            if (sensorType.getDescription().equals(description)) {
                return sensorType.getType();
            }
        }
        return -1;
    }

    /**
     * Reads the table twice per call, and an unknown code such as 3 gives null.
     */
    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }

}
