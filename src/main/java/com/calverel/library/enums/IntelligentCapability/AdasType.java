/*
 * Maps the driver-assistance alert types to int codes, with a table that leads from a code back to
 * its constant.
 */
package com.calverel.library.enums.IntelligentCapability;

import android.util.SparseArray;

import java.io.Serializable;

/**
 * 辅助驾驶功能的类型
 */
public enum AdasType implements Serializable {

    FCW(0),
    LDW(1),
    HMW(2),
    PCW(3),
    /**
     * Code 99 sits apart from 0 to 3, so getValue(99) returns ALL while getValue(4) returns null.
     */
    ALL(99);

    private static SparseArray<AdasType> types = new SparseArray<>();

    static {
        for (AdasType type: AdasType.values()) {
            types.put(type.getType(), type);
        }
    }

    private int mType;

    AdasType(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public static AdasType getValue(int type) {
        return types.get(type);
    }

}
