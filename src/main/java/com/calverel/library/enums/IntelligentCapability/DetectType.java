/*
 * Maps detected object kinds to int codes and back, through a table built from the constants.
 */
package com.calverel.library.enums.IntelligentCapability;

import android.util.SparseArray;

import java.io.Serializable;

/**
 * 检测类型
 */
public enum DetectType implements Serializable {

    /**
     * Codes start at 1, so getValue(0) returns null rather than a constant, and getValue(5) does
     * likewise.
     */
    PEDESTRIAN(1),
    BICYCLE(2),
    MOTORCYCLE(3),
    VEHICLE(4);

    private static SparseArray<DetectType> types = new SparseArray<>();
    static {
        for (DetectType type: values()) {
            types.put(type.getType(), type);
        }
    }

    private int mType;
    DetectType(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public static DetectType getValue(int type) {
        return types.get(type);
    }
}
