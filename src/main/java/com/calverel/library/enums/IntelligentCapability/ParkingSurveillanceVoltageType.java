/*
 * Converts parking voltage thresholds between constants, index codes 0 to 2 and labels such as
 * "12V". Code lookups go through the table from the static block, and label lookups scan the
 * constants.
 */
package com.calverel.library.enums.IntelligentCapability;

import android.util.SparseArray;

public enum ParkingSurveillanceVoltageType {

    VOLTAGE_11_8(0, "11.8V"),
    VOLTAGE_12(1, "12V"),
    VOLTAGE_12_4(2, "12.4V");

    private static SparseArray<ParkingSurveillanceVoltageType> types = new SparseArray<>();

    static {
        for (ParkingSurveillanceVoltageType type : values()) {
            types.put(type.getType(), type);
        }
    }

    /**
     * Holds an index, not a voltage: VOLTAGE_12_4 carries 2.
     */
    private int mType;
    private String mDescription;

    ParkingSurveillanceVoltageType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static ParkingSurveillanceVoltageType getValue(int type) {
        return types.get(type);
    }

    /**
     * Compares strings, not numbers, so "12V" gives 1 while "12.0V" gives -1.
     */
    public static int getTypeByDescription(String description) {
        for (ParkingSurveillanceVoltageType sensorType : ParkingSurveillanceVoltageType.values()) {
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
