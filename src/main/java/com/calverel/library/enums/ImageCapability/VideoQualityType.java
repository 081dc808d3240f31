/*
 * Converts video quality levels between enum constants, int codes 0 to 2 and text labels. Code
 * lookups go through a table built in the static block, and label lookups scan all constants.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

public enum VideoQualityType {

    VIDEO_QUALITY_BEST(0, "sfine"),
    VIDEO_QUALITY_GOOD(1, "fine"),
    VIDEO_QUALITY_NORMAL(2, "normal");

    private static SparseArray<VideoQualityType> types = new SparseArray<>();

    static {
        for (VideoQualityType type: VideoQualityType.values()) {
            types.put(type.getType(), type);
        }
    }

    private int mType;
    private String mDescription;

    VideoQualityType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static VideoQualityType getValue(int type) {
        return types.get(type);
    }

    /**
     * Matches labels exactly and with case: "fine" gives 1, while "Fine" or null gives -1, so
     * callers must check for -1 before using the result as a code.
     */
    public static int getTypeByDescription(String description) {
        for (VideoQualityType videoQualityType : VideoQualityType.values()) {
            if (videoQualityType.getDescription().equals(description)) {
                return videoQualityType.getType();
            }
        }
        return -1;
    }

    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }

}
