/*
 * Maps integer codes to on-screen time format patterns: code 1 puts the date before the time, and
 * code 2 puts the time first. The static block indexes the constants by code for getValue and
 * getDescriptionByType. getTypeByDescription scans them and compares the pattern strings exactly.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

public enum OSDTimeFormatType {

    /**
     * Codes start at 1 rather than matching the constants' positions, so getValue(0) returns null.
     */
    OSD_TIME_FORMAT_1(1, "YYYY-MM-DD hh-mm-ss"),
    OSD_TIME_FORMAT_2(2, "hh-mm-ss YYYY-MM-DD");

    private static SparseArray<OSDTimeFormatType> types = new SparseArray<>();
    private int mType;
    private String mDescription;

    static {
        for (OSDTimeFormatType type : values()) {
            types.put(type.getType(), type);
        }
    }

    OSDTimeFormatType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static OSDTimeFormatType getValue(int type) {
        return types.get(type);
    }

    public static int getTypeByDescription(String description) {
        for (OSDTimeFormatType osdTimeFormatType : OSDTimeFormatType.values()) {
            if (osdTimeFormatType.getDescription().equals(description)) {
                return osdTimeFormatType.getType();
            }
        }
        // A pattern must match including its spaces and hyphens; anything else returns -1.
        return -1;
    }

    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
