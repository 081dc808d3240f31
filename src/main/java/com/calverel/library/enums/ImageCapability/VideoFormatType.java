/*
 * Maps the video formats to int codes and text labels in both directions. The static block fills a
 * code-keyed table once the constants exist. getValue and getDescriptionByType read that table,
 * while getTypeByDescription scans the constants instead.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

public enum VideoFormatType {

    VIDEO_FORMAT_NTSC(0, "NTSC"),
    VIDEO_FORMAT_PAL(1, "PAL");

    /**
     * Filled only by the static block below, so a code with no constant stays absent and lookups
     * for it give null.
     */
    private static SparseArray<VideoFormatType> types = new SparseArray<>();

    static {
        for (VideoFormatType type : VideoFormatType.values()) {
            types.put(type.getType(), type);
        }
    }

    private int mType;
    private String mDescription;

    VideoFormatType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static VideoFormatType getValue(int type) {
        return types.get(type);
    }

    public static int getTypeByDescription(String description) {
        for (VideoFormatType videoFormatType : VideoFormatType.values()) {
            if (videoFormatType.getDescription().equals(description)) {
                return videoFormatType.getType();
            }
        }
        return -1;
    }

    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }

}
