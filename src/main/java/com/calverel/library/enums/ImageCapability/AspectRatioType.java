/*
 * Maps integer codes to aspect-ratio labels and back. Once the constants exist, the static block
 * fills a lookup keyed by code. getValue and getDescriptionByType read that lookup, while
 * getTypeByDescription scans the constants.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

public enum AspectRatioType {

    ASPECT_RATIO_16_9(0, "16:9"),
    ASPECT_RATIO_4_3(1, "4:3");

    /**
     * Keyed by each constant's own code rather than its ordinal, so a repeated code would let the
     * later constant replace the earlier one.
     */
    private static SparseArray<AspectRatioType> types = new SparseArray<>();
    private int mType;
    private String mDescription;

    static {
        for (AspectRatioType type : values()) {
            types.put(type.getType(), type);
        }
    }

    AspectRatioType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static AspectRatioType getValue(int type) {
        return types.get(type);
    }

    public static int getTypeByDescription(String description) {
        for (AspectRatioType aspectRatioType : AspectRatioType.values()) {
            if (aspectRatioType.getDescription().equals(description)) {
                return aspectRatioType.getType();
            }
        }
        // Returned when no description matches exactly, including a null argument; "16:9" instead
        // gives 0.
        return -1;
    }

    public static String getDescriptionByType(int type) {
        // An unknown code such as 2 yields null rather than throwing.
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
