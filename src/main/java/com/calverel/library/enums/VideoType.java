/*
 * Maps integer codes onto video-type constants through a SparseArray filled in the static block,
 * so getValue is a keyed lookup.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

public enum VideoType {
    NORMAL_VIDEO(0),
    EVENT_VIDEO(1),
    PLATFORM_VIDEO(2),
    ALERT_WIRE_VIDEO(3),
    ALERT_WIRELESS_VIDEO(4),
    CAPTURE_VIDEO(5),
    BLACKLIST_VIDEO(6),
    TIME_LAPSE_VIDEO(7),
    /**
     * Uses -1 as its code. SparseArray accepts negative keys, so getValue(-1) returns this
     * constant rather than null.
     */
    ALL_VIDEO(-1);

    private static SparseArray<VideoType> types = new SparseArray<>();

    private int mType;

    VideoType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public static VideoType getValue(int type) {
        return types.get(type);
    }

    static {
        VideoType[] eVideoTypes = VideoType.values();
        for (VideoType eVideoType : eVideoTypes) {
            types.put(eVideoType.getType(), eVideoType);
        }
    }
}
