/*
 * Codes for the kinds of stored image, with a SparseArray lookup from code back to constant that
 * returns null for unknown codes.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

public enum  ImageType {
    NORMAL_IMAGE(0),
    EVENT_IMAGE(1),
    PLATFORM_IMAGE(2),
    ALERT_WIRE_IMAGE(3),
    ALERT_WIRELESS_IMAGE(4),
    CAPTURE_IMAGE(5),
    BLACKLIST_IMAGE(6),
    /**
     * Two all-image codes, -1 and 9, are kept as separate constants, so getValue(-1) and
     * getValue(9) return different values.
     */
    ALL_IMAGE(-1),
    ALL_IMAGE_OLD(9);

    private int mType;
    private static SparseArray<ImageType> types = new SparseArray<>();

    static {
        ImageType[] types = values();
        for (ImageType type : types) {
            ImageType.types.put(type.getType(), type);
        }
    }

    ImageType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public static ImageType getValue(int type){
        return types.get(type);
    }
}
