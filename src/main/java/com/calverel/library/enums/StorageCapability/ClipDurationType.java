/*
 * Maps each clip-length setting between an integer code and a text label, using a SparseArray
 * filled once at class load for lookups by code and a scan of values() for lookups by label. An
 * unknown code yields null and an unknown label yields -1.
 */
package com.calverel.library.enums.StorageCapability;

import android.util.SparseArray;

/**Clip视频长度类型*/
public enum ClipDurationType {
    CLIP_DURATION_ONE_MINUTE(1, "1minute"), // 1分钟
    CLIP_DURATION_TWO_MINUTES(2, "2minute"), // 2分钟
    CLIP_DURATION_THREE_MINUTES(3, "3minute"), // 3分钟
    /**
     * This constant's code is 5 and its label is "5minute", so getValue(5) returns it while
     * getValue(4) returns null.
     */
    CLIP_DURATION_FOUR_MINUTES(5, "5minute"); // 5分钟

    private static SparseArray<ClipDurationType> types = new SparseArray<ClipDurationType>();

    static {
        for (ClipDurationType type : ClipDurationType.values())
            types.put(type.getType(), type);
    }

    private int mType;
    private String mDescription;

    ClipDurationType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() { return mType; }
    public String getDescription() { return mDescription; }

    public static ClipDurationType getValue(int type) {
        return types.get(type);
    }

    /**
     * Case-sensitive equals on the label: "2minute" gives 2, and null or any unlisted text gives
     * -1.
     */
    public static int getTypeByDescription(String description) {
        for (ClipDurationType type : ClipDurationType.values()) {
            if (type.getDescription().equals(description))
                return type.getType();
        }
        return -1;
    }

    public static String getDescriptionByType(int type) {

        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
