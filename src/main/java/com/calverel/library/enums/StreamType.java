/*
 * Maps stream codes, 0 for the main stream and 1 for the sub stream, to constants; getValue gives
 * null for other codes.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 获取流的类型
 */
public enum StreamType {
    MAIN_STREAM(0),
    SUB_STREAM(1);

    private int mType;
    private static SparseArray<StreamType> types = new SparseArray<>();

    static {
        StreamType[] types = values();
        for (StreamType type : types) {
            StreamType.types.put(type.getType(), type);
        }
    }

    StreamType(int type){
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public static StreamType getValue(int type){
        return types.get(type);
    }
}
