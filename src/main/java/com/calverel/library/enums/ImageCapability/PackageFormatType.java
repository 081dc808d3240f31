/*
 * Converts between integer codes and container format labels, 0 for "PS" and 1 for "MP4". A static
 * block indexes every constant by code to serve getValue and getDescriptionByType.
 * getTypeByDescription walks the constants and compares labels exactly.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

public enum PackageFormatType {
    PACKAGE_FORMAT_PS(0, "PS"),
    PACKAGE_FORMAT_MP4(1, "MP4");

    private static SparseArray<PackageFormatType> types = new SparseArray<>();
    private int mType;
    private String mDescription;

    static {
        for (PackageFormatType type : values()) {
            types.put(type.getType(), type);
        }
    }

    PackageFormatType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static PackageFormatType getValue(int type) {
        return types.get(type);
    }

    /**
     * A lowercase "mp4" or a null argument returns -1, while "MP4" returns 1.
     */
    public static int getTypeByDescription(String description) {
        for (PackageFormatType packageFormatType : PackageFormatType.values()) {
            if (packageFormatType.getDescription().equals(description)) {
                return packageFormatType.getType();
            }
        }
        return -1;
    }

    /**
     * Codes other than 0 and 1 give null.
     */
    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
