/*
 * Maps the blind-spot alert types to int codes and back, through a code-keyed table built after
 * the constants exist.
 */
package com.calverel.library.enums.IntelligentCapability;

import android.util.SparseArray;

import java.io.Serializable;

/**
 * 盲点辅助提示功能的类型
 */
public enum BsdType implements Serializable {

    LEFT(0),
    RIGHT(1),
    LEFT_LEVEL_2(2),
    RIGHT_LEVEL_2(3),
    GLOBAL(4),
    /**
     * Codes 5 to 98 have no constant, so getValue gives null for them; only 99 reaches ALL.
     */
    ALL(99);

    private static SparseArray<BsdType> types = new SparseArray<>();

    static {
        for (BsdType type: BsdType.values()) {
            types.put(type.getType(), type);
        }
    }

    private int mType;

    BsdType(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public static BsdType getValue(int type) {
        return types.get(type);
    }

}
