/*
 * Maps SIM card status codes to constants that also carry a lowercase text label.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * SIM卡状态类型
 */
public enum SimStatusType {
    /**
     * UNKNOWN uses code 255, not the next number after 1.
     */
    UNKNOWN(255, "unknown"),
    WITHOUT_CARD(0, "without_card"),
    WITH_CARD(1, "with_card");

    private int mType;
    private String mDescription;
    private static SparseArray<SimStatusType> types = new SparseArray<>();

    static {
        SimStatusType[] types = values();
        for (SimStatusType type : types) {
            SimStatusType.types.put(type.getType(), type);
        }
    }

    SimStatusType(int type, String description) {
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
     * Only 0, 1 and 255 resolve; any other code returns null and not UNKNOWN, so a caller that
     * wants UNKNOWN has to map null itself.
     */
    public static SimStatusType getValue(int type) {
        return types.get(type);
    }
}
