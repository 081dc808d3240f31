/*
 * Maps codes 0 to 2 onto verify-type constants through a SparseArray built once in the static
 * block.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

public enum VerifyType {
    AUTO(0),
    CHAP(1),
    PAP(2);

    private static SparseArray<VerifyType> types = new SparseArray<>();

    private int mType;

    VerifyType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * There is no name lookup here. An unknown code such as 3 returns null.
     */
    public static VerifyType getValue(int type) {
        return types.get(type);
    }

    static {
        VerifyType[] eVideoTypes = VerifyType.values();
        for (VerifyType eVideoType : eVideoTypes) {
            types.put(eVideoType.getType(), eVideoType);
        }
    }

}
