/*
 * Maps the file search mode code, 0 or 1, to its constant through the static SparseArray.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 文件搜索类型
 */
public enum SeekType {
    SEEK_BY_TIME(0),
    SEEK_BY_DATA(1);

    private int mType;
    private static SparseArray<SeekType> types = new SparseArray<>();

    static {
        SeekType[] types = values();
        for (SeekType type : types) {
            SeekType.types.put(type.getType(), type);
        }
    }

    SeekType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * Any code other than 0 or 1 returns null.
     */
    public static SeekType getValue(int type) {
        return types.get(type);
    }
}
