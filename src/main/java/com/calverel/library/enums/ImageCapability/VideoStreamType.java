/*
 * Converts video stream kinds between constants, int codes and labels, using a code table filled
 * in the static block and a scan of the constants for labels.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

public enum VideoStreamType {

    /**
     * Declared with code 1 before code 0, so values() and ordinal() follow this order, not the
     * codes; every lookup here goes by the stored code instead.
     */
    VIDEO_STREAM_SUB(1, "sub"),
    VIDEO_STREAM_MAIN(0, "main");


    private static SparseArray<VideoStreamType> types = new SparseArray<>();

    static {
        for (VideoStreamType type : VideoStreamType.values()) {
            types.put(type.getType(), type);
        }
    }

    private int mType;
    private String mDescription;

    VideoStreamType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static VideoStreamType getValue(int type) {
        return types.get(type);
    }

    public static int getTypeByDescription(String description) {
        for (VideoStreamType videoStreamType : VideoStreamType.values()) {
            if (videoStreamType.getDescription().equals(description)) {
                return videoStreamType.getType();
            }
        }
        return -1;
    }

    /**
     * Unknown codes such as 2 give null.
     */
    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }


}
