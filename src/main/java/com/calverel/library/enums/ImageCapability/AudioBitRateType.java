/*
 * Translates between integer codes and audio bit-rate labels. Code 0 stands for "DEFAULT", and
 * codes 1 to 8 rise from "8Kbps" to "192Kbps". A static block indexes every constant by code after
 * the constants are built. getValue and getDescriptionByType answer from that index, and
 * getTypeByDescription walks the constants in declaration order.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

public enum AudioBitRateType {
    AUDIO_BIT_RATE_DEFAULT(0, "DEFAULT"),
    AUDIO_BIT_RATE_8(1, "8Kbps"),
    AUDIO_BIT_RATE_16(2, "16Kbps"),
    AUDIO_BIT_RATE_32(3, "32Kbps"),
    AUDIO_BIT_RATE_48(4, "48Kbps"),
    AUDIO_BIT_RATE_64(5, "64Kbps"),
    AUDIO_BIT_RATE_96(6, "96Kbps"),
    AUDIO_BIT_RATE_128(7, "128Kbps"),
    AUDIO_BIT_RATE_192(8, "192Kbps");

    private static SparseArray<AudioBitRateType> types = new SparseArray<>();
    private int mType;
    private String mDescription;

    static {
        for (AudioBitRateType type : values()) {
            types.put(type.getType(), type);
        }
    }

    AudioBitRateType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static AudioBitRateType getValue(int type) {
        return types.get(type);
    }

    /**
     * Comparison is exact and case-sensitive, so "8kbps" returns -1 while "8Kbps" returns 1.
     */
    public static int getTypeByDescription(String description) {
        for (AudioBitRateType audioBitRateType : AudioBitRateType.values()) {
            if (audioBitRateType.getDescription().equals(description)) {
                return audioBitRateType.getType();
            }
        }
        return -1;
    }

    /**
     * The lookup runs twice, and a code outside 0 to 8 gives null.
     */
    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
