/*
 * Converts between integer codes 0 to 6 and audio codec labels such as "G711_U" or "AAC". When the
 * enum initializes, every constant is registered under its code in a static index. getValue and
 * getDescriptionByType read that index, and getTypeByDescription searches the constants one by
 * one.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

public enum AudioEncodeModeType {
    AUDIO_ENCODE_MODE_G722(0, "G722"),
    AUDIO_ENCODE_MODE_G711_U(1, "G711_U"),
    AUDIO_ENCODE_MODE_G711_A(2, "G711_A"),
    AUDIO_ENCODE_MODE_MP2L2(3, "MP2L2"),
    AUDIO_ENCODE_MODE_G726(4, "G726"),
    AUDIO_ENCODE_MODE_AAC(5, "AAC"),
    AUDIO_ENCODE_MODE_PCM(6, "PCM");

    /**
     * Filled only by the static block below; the constants are constructed before that block runs,
     * so the constructor cannot see any entries.
     */
    private static SparseArray<AudioEncodeModeType> types = new SparseArray<>();
    private int mType;
    private String mDescription;

    static {
        for (AudioEncodeModeType type : values()) {
            types.put(type.getType(), type);
        }
    }

    AudioEncodeModeType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static AudioEncodeModeType getValue(int type) {
        return types.get(type);
    }

    /**
     * "AAC" traces to 5, while a variant like "G711U" or a null argument finds no match and yields
     * -1.
     */
    public static int getTypeByDescription(String description) {
        for (AudioEncodeModeType audioEncodeModeType : AudioEncodeModeType.values()) {
            if (audioEncodeModeType.getDescription().equals(description)) {
                return audioEncodeModeType.getType();
            }
        }
        return -1;
    }

    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
