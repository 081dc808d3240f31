/*
 * Converts parking surveillance modes between constants, the codes 0 and 1, and underscore labels.
 * Code lookups use the table filled in the static block, and label lookups scan the two constants.
 */
package com.calverel.library.enums.IntelligentCapability;

import android.util.SparseArray;

public enum ParkingSurveillanceModeType {

    MOTION_DETECT(0, "motion_detect"),
    TIME_LAPSE(1, "time_lapse");

    private static SparseArray<ParkingSurveillanceModeType> types = new SparseArray<>();
    static {
        for (ParkingSurveillanceModeType type : values()) {
            types.put(type.getType(), type);
        }
    }

    private int mType;
    private String mDescription;

    ParkingSurveillanceModeType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static ParkingSurveillanceModeType getValue(int type) {
        return types.get(type);
    }

    /**
     * "time_lapse" gives 1, while a label with a space, a different case, or null gives -1.
     */
    public static int getTypeByDescription(String description) {
        for (ParkingSurveillanceModeType sensorType : ParkingSurveillanceModeType.values()) {
            if (sensorType.getDescription().equals(description)) {
                return sensorType.getType();
            }
        }
        return -1;
    }

    /**
     * Any code other than 0 or 1 gives null.
     */
    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
