/*
 * Maps integer codes to audio sampling-rate labels, with 0 meaning "DEFAULT" and 1 to 4 covering
 * "8kHZ" through "48kHZ". A static block indexes the constants by code for getValue and
 * getDescriptionByType. getTypeByDescription scans the constants in declaration order.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

public enum AudioSamplingRateType {
    AUDIO_SAMPLING_RATE_DEFAULT(0, "DEFAULT"),
    AUDIO_SAMPLING_RATE_8(1, "8kHZ"),
    AUDIO_SAMPLING_RATE_16(2, "16kHZ"),
    AUDIO_SAMPLING_RATE_32(3, "32kHZ"),
    AUDIO_SAMPLING_RATE_48(4, "48kHZ");

    private static SparseArray<AudioSamplingRateType> types = new SparseArray<>();
    private int mType;
    private String mDescription;

    static {
        for (AudioSamplingRateType type : values()) {
            types.put(type.getType(), type);
        }
    }

    AudioSamplingRateType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static AudioSamplingRateType getValue(int type) {
        return types.get(type);
    }

    /**
     * Labels must match character for character, including the capital "HZ": "48kHZ" returns 4,
     * but "48kHz" returns -1.
     */
    public static int getTypeByDescription(String description) {
        for (AudioSamplingRateType audioSamplingRateType : AudioSamplingRateType.values()) {
            if (audioSamplingRateType.getDescription().equals(description)) {
                return audioSamplingRateType.getType();
            }
        }
        return -1;
    }

    public static String getDescriptionByType(int type) {
        // Any code outside 0 to 4, such as 5, gives null.
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
