/*
 * Maps transport codes 0 and 1 to TCP and UDP through a code-indexed SparseArray; other codes give
 * null.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 连接协议类型
 */
public enum ProtocolType {
    TCP(0),
    UDP(1);

    private int mType;
    private static SparseArray<ProtocolType> types = new SparseArray<>();

    static {
        ProtocolType[] types = values();
        for (ProtocolType type : types) {
            ProtocolType.types.put(type.getType(), type);
        }
    }

    ProtocolType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public static ProtocolType getValue(int type) {
        return types.get(type);
    }
}
