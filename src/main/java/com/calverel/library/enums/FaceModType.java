/*
 * Gives the three face update methods the codes 0 to 2, and getValue turns a code back into its
 * constant or returns null.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 人脸更新方式类型
 */
public enum FaceModType {
    ADD(0),
    MODIFY(1),
    DELETE(2);

    private int mType;
    private static SparseArray<FaceModType> types = new SparseArray<>();

    static {
        FaceModType[] types = values();
        for (FaceModType type : types) {
            // The local array named types hides the static map, so the map has to be reached
            // through the class name.
            FaceModType.types.put(type.getType(), type);
        }
    }

    FaceModType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public static FaceModType getValue(int type) {
        return types.get(type);
    }
}
