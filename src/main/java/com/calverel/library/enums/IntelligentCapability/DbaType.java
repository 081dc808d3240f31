/*
 * Maps driving-behaviour alert types to int codes and back, through a table filled in the static
 * block.
 */
package com.calverel.library.enums.IntelligentCapability;

import android.util.SparseArray;

import java.io.Serializable;

/**
 * 驾驶行为辅助功能的类型
 */
public enum DbaType implements Serializable {

    FATIGUE_DRIVING(0),
    CALL_UP(1),
    SMOKING(2),
    DISTRACTED_DRIVING(3),
    DEPARTURE(4),
    HIDE(5),
    NOT_WEARING_SEATBELT(6),
    FATIGUE_DRIVING_LEVEL_2(7),
    DISTRACTED_DRIVING_LEVEL_2(8),
    RAPID_ACCELERATION(9),
    RAPID_DECELERATION(10),
    SUDDEN_TURN(11),
    /**
     * Codes run 0 to 11 with no gaps, then jump to 99, so getValue returns null for 12 to 98 and
     * for any negative code.
     */
    ALL(99);

    private static SparseArray<DbaType> types = new SparseArray<>();

    static {
        for (DbaType type: values()) {
            types.put(type.getType(), type);
        }
    }

    private int mType;
    DbaType(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public static DbaType getValue(int type) {
        return types.get(type);
    }

}
