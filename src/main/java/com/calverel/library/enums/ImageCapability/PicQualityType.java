/*
 * Maps integer codes 0 to 2 to picture-quality labels, with 0 on the constant named BEST and 2 on
 * NORMAL. A static block indexes the constants by code for getValue and getDescriptionByType.
 * getTypeByDescription finds a code by exact label comparison.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

public enum PicQualityType {

    /**
     * The label is used as it stands, so a lookup by description must pass "sfine" exactly to get
     * 0.
     */
    PIC_QUALITY_BEST(0, "sfine"),
    PIC_QUALITY_GOOD(1, "fine"),
    PIC_QUALITY_NORMAL(2, "normal");

    private static SparseArray<PicQualityType> types = new SparseArray<>();
    private int mType;
    private String mDescription;

    static {
        for (PicQualityType type : values()) {
            types.put(type.getType(), type);
        }
    }

    PicQualityType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static PicQualityType getValue(int type) {
        return types.get(type);
    }

    public static int getTypeByDescription(String description) {
        for (PicQualityType picQualityType : PicQualityType.values()) {
            if (picQualityType.getDescription().equals(description)) {
                return picQualityType.getType();
            }
        }
        // No match, including a null argument, returns -1.
        return -1;
    }

    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
