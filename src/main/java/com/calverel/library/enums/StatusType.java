/*
 * Maps connection status codes, 0 connected and 1 disconnected, to constants; the value stored in
 * mStatus is read through getType, which the static block uses as the key.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 连接状态的类型
 */
public enum StatusType {
    CONNECTED(0),
    DISCONNECTED(1);


    private int mStatus;
    private static SparseArray<StatusType> types = new SparseArray<>();

    static {
        StatusType[] types = values();
        for (StatusType type : types) {
            StatusType.types.put(type.getType(), type);
        }
    }

    StatusType(int status) {
        mStatus = status;
    }

    public int getType() {
        return mStatus;
    }

    public static StatusType getValue(int type) {
        return types.get(type);
    }
}
