/*
 * Converts between integer codes and video codec labels, 0 for "H264" and 1 for "H265". A static
 * block indexes the constants by code, and getValue and getDescriptionByType read that index.
 * getTypeByDescription compares each constant's label exactly.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

public enum EncodeModeType {
    ENCODE_MODE_H264(0, "H264"),
    ENCODE_MODE_H265(1, "H265");

    private static SparseArray<EncodeModeType> types = new SparseArray<>();
    private int mType;
    private String mDescription;

    static {
        for (EncodeModeType type : values()) {
            types.put(type.getType(), type);
        }
    }

    EncodeModeType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static EncodeModeType getValue(int type) {
        return types.get(type);
    }

    /**
     * "H.264" or a lowercase "h265" finds nothing and gives -1.
     */
    public static int getTypeByDescription(String description) {
        for (EncodeModeType encodeModeType : EncodeModeType.values()) {
            if (encodeModeType.getDescription().equals(description)) {
                return encodeModeType.getType();
            }
        }
        return -1;
    }

    /**
     * Any code other than 0 or 1 returns null.
     */
    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
