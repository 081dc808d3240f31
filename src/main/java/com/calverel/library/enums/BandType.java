/*
 * Pairs each network generation with an integer code and a display label; a static block indexes
 * the constants by code so getValue turns a code into its constant.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * @Description: 网络制式
 */
public enum BandType {
    TWO(0, "2G"),
    THREE(1, "3G"),
    FOUR(2, "4G"),
    FIVE(3, "5G");

    private static SparseArray<BandType> types = new SparseArray<BandType>();

    static{
        BandType[] types = BandType.values();
        for (BandType type : types) {
            BandType.types.put(type.getType(), type);
        }
    }

    private int mType = 0;
    private String mDescription = "";

    private BandType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Codes run 0 to 3, so getValue(2) gives FOUR, labelled 4G; any other code yields null.
     */
    public static BandType getValue(int bandType){
        return types.get(bandType);
    }
}
