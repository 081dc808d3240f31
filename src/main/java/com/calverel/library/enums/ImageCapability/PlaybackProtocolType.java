/*
 * Maps integer codes to playback protocol labels, 0 for "HTTP" and 1 for "PRIVATE". The static
 * block registers the constants by code so that getValue and getDescriptionByType can look them
 * up. getTypeByDescription scans the constants for an exact label.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

public enum PlaybackProtocolType {

    PLAYBACK_PROTOCOL_HTTP(0, "HTTP"),
    /**
     * "PRIVATE" also appears in PreviewProtocolType under the same code 1, but each enum keeps its
     * own index, so lookups never cross between them.
     */
    PLAYBACK_PROTOCOL_PRIVATE(1, "PRIVATE");

    private static SparseArray<PlaybackProtocolType> types = new SparseArray<>();
    private int mType;
    private String mDescription;

    static {
        for (PlaybackProtocolType type : values()) {
            types.put(type.getType(), type);
        }
    }

    PlaybackProtocolType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static PlaybackProtocolType getValue(int type) {
        return types.get(type);
    }

    public static int getTypeByDescription(String description) {
        for (PlaybackProtocolType playbackProtocolType : PlaybackProtocolType.values()) {
            if (playbackProtocolType.getDescription().equals(description)) {
                return playbackProtocolType.getType();
            }
        }
        // Returns -1 when no label matches.
        return -1;
    }

    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
