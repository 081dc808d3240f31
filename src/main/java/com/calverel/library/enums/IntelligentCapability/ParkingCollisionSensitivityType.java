/*
 * Converts parking collision sensitivity levels between constants, int codes 0 to 4 and hyphenated
 * text labels. Codes resolve through a table filled in the static block, and labels through a scan
 * of the constants. Each direction returns null or -1 when nothing matches.
 */
package com.calverel.library.enums.IntelligentCapability;

import android.util.SparseArray;

public enum ParkingCollisionSensitivityType {

    SENSOR_TYPE_LOW(0, "low"),
    SENSOR_TYPE_MIDDLE_LOW(1, "middle-low"),
    SENSOR_TYPE_MIDDLE(2, "middle"),
    SENSOR_TYPE_MIDDLE_HIGH(3, "middle-high"),
    SENSOR_TYPE_HIGH(4, "high");

    private static SparseArray<ParkingCollisionSensitivityType> types = new SparseArray<>();

    static {
        for (ParkingCollisionSensitivityType type : values()) {
            types.put(type.getType(), type);
        }
    }

    private int mType;
    private String mDescription;

    ParkingCollisionSensitivityType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static ParkingCollisionSensitivityType getValue(int type) {
        return types.get(type);
    }

    /**
     * Returns the code of the first constant whose label equals the argument. Matching is exact:
     * "middle-low" gives 1, but "middle_low" or "Middle-Low" gives -1.
     */
    public static int getTypeByDescription(String description) {
        for (ParkingCollisionSensitivityType sensorType : ParkingCollisionSensitivityType.values()) {
            if (sensorType.getDescription().equals(description)) {
                return sensorType.getType();
            }
        }
        return -1;
    }

    /**
     * Reads the table twice per call: getDescriptionByType(3) returns "middle-high", and 5 returns
     * null.
     */
    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }

}
