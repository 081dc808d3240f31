/*
 * Maps lock state codes 0 and 1 to UNLOCK and LOCK; getValue returns null for any other code.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 *  锁定类型
 */
public enum LockType {
    UNLOCK(0),
    LOCK(1);

    private int mType;
    private static SparseArray<LockType> types = new SparseArray<>();

    static {
        LockType[] types = values();
        for (LockType type : types) {
            LockType.types.put(type.getType(), type);
        }
    }

    LockType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public static LockType getValue(int type) {
        return types.get(type);
    }
}
