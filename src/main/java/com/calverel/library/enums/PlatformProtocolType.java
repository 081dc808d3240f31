/*
 * Maps the protocol code for a platform connection to its constant. The codes are sparse hex
 * values (0x00, 0x01, 0x0A to 0x0C, 0x32, 0x63), which the SparseArray index stores without gaps,
 * and a code such as 0x02 yields null.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 连接平台的协议类型
 */
public enum PlatformProtocolType {
    JT808(0x00),
    JT905(0x01),
    JT808_BU_BIAO(0x0A),
    JT808_SU_BIAO(0x0B),
    JT808_RTSM(0x0C),
    JT905_STX(0x32),
    PRIVATE(0x63);

    private int mType;
    private static SparseArray<PlatformProtocolType> types = new SparseArray<>();

    static {
        PlatformProtocolType[] types = values();
        for (PlatformProtocolType type : types) {
            PlatformProtocolType.types.put(type.getType(), type);
        }
    }

    PlatformProtocolType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public static PlatformProtocolType getValue(int type) {
        return types.get(type);
    }
}
