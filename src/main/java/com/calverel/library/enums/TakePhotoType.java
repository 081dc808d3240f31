/*
 * Codes for the kind of photo to take, using the same values 0 to 6 and -1 as ImageType; getValue
 * maps a code back to its constant.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

public enum TakePhotoType {
    NORMAL_PHOTO(0),
    EVENT_PHOTO(1),
    PLATFORM_PHOTO(2),
    ALERT_WIRE_PHOTO(3),
    ALERT_WIRELESS_PHOTO(4),
    CAPTURE_PHOTO(5),
    BLACKLIST_PHOTO(6),
    /**
     * Unlike ImageType there is no constant for 9, so getValue(9) returns null here.
     */
    ALL_PHOTO(-1);

    private int mType;
    private static SparseArray<TakePhotoType> types = new SparseArray<>();

    static {
        TakePhotoType[] types = values();
        for (TakePhotoType type : types) {
            TakePhotoType.types.put(type.getType(), type);
        }
    }

    TakePhotoType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public static TakePhotoType getValue(int type){
        return types.get(type);
    }
}
