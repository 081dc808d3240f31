/*
 * Maps platform type codes 0x00 to 0x03 to constants; the map is filled in the static block once
 * the constants exist.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 连接平台的类型
 */
public enum  PlatformType {
    UNKNOWN(0x00),
    EHOME(0x01),
    IOV(0x02),
    EIGHT_ZERO_EIGHT(0x03);

    private int mType;

    public int getType() {
        return mType;
    }

    private static SparseArray<PlatformType> types = new SparseArray<>();

    static {
        PlatformType[] types = values();
        for (PlatformType type : types) {
            PlatformType.types.put(type.getType(), type);
        }
    }

    PlatformType(int type) {
        mType = type;
    }

    /**
     * Returns null, not UNKNOWN, for a code outside 0 to 3.
     */
    public static PlatformType getValue(int type) {
        return types.get(type);
    }
}
