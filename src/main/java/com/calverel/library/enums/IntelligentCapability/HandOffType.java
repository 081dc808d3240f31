/*
 * Holds a single constant with code 99 and a table that leads from that code back to it.
 */
package com.calverel.library.enums.IntelligentCapability;

import android.util.SparseArray;

import java.io.Serializable;

public enum HandOffType implements Serializable {

    ALL(99);

    private static SparseArray<HandOffType> types = new SparseArray<>();
    static {
        for (HandOffType type: HandOffType.values()) {
            types.put(type.getType(), type);
        }
    }

    private int mType;

    HandOffType(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * Returns ALL for 99 and null for any other code, so callers must handle null.
     */
    public static HandOffType getValue(int type) {
        return types.get(type);
    }

}
