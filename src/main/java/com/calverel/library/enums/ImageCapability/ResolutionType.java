/*
 * Translates integer codes 0 to 29 into labels that combine resolution, frame rate and the 16:9
 * ratio, and back again. The static block builds a code-keyed index used by getValue and
 * getDescriptionByType. getTypeByDescription scans all thirty constants and compares the whole
 * label. Codes 0 to 15 step through four rates for each of four resolutions. Codes 16 to 29
 * continue with lower rates and smaller sizes.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

public enum ResolutionType {
    RESOLUTION_0(0, "4096*2160 60p 16:9"),
    RESOLUTION_1(1, "4096*2160 50p 16:9"),
    RESOLUTION_2(2, "4096*2160 30p 16:9"),
    RESOLUTION_3(3, "4096*2160 25p 16:9"),
    RESOLUTION_4(4, "2560*1440 60p 16:9"),
    RESOLUTION_5(5, "2560*1440 50p 16:9"),
    RESOLUTION_6(6, "2560*1440 30p 16:9"),
    RESOLUTION_7(7, "2560*1440 25p 16:9"),
    RESOLUTION_8(8, "1920*1080 60p 16:9"),
    RESOLUTION_9(9, "1920*1080 50p 16:9"),
    RESOLUTION_10(10, "1920*1080 30p 16:9"),
    RESOLUTION_11(11, "1920*1080 25p 16:9"),
    RESOLUTION_12(12, "1280*720 60p 16:9"),
    RESOLUTION_13(13, "1280*720 50p 16:9"),
    RESOLUTION_14(14, "1280*720 30p 16:9"),
    RESOLUTION_15(15, "1280*720 25p 16:9"),
    /**
     * Codes 16 to 21 add the 15, 10 and 5 frame rates for 1920*1080 and 1280*720, listed after the
     * 720p entries rather than beside their resolutions.
     */
    RESOLUTION_16(16, "1920*1080 15p 16:9"),
    RESOLUTION_17(17, "1920*1080 10p 16:9"),
    RESOLUTION_18(18, "1920*1080 5p 16:9"),
    RESOLUTION_19(19, "1280*720 15p 16:9"),
    RESOLUTION_20(20, "1280*720 10p 16:9"),
    RESOLUTION_21(21, "1280*720 5p 16:9"),
    RESOLUTION_22(22, "720*576 25p 16:9"),
    RESOLUTION_23(23, "720*576 15p 16:9"),
    RESOLUTION_24(24, "720*576 10p 16:9"),
    RESOLUTION_25(25, "720*576 5p 16:9"),
    RESOLUTION_26(26, "640*480 30p 16:9"),
    RESOLUTION_27(27, "640*480 25p 16:9"),
    RESOLUTION_28(28, "640*360 30p 16:9"),
    RESOLUTION_29(29, "640*360 25p 16:9");

    /**
     * Entries are indexed by their explicit code, so reordering the constants would not change
     * what getValue returns for a code, as long as the codes stay distinct.
     */
    private static SparseArray<ResolutionType> types = new SparseArray<>();
    private int mType;
    private String mDescription;

    static {
        for (ResolutionType type : values()) {
            types.put(type.getType(), type);
        }
    }

    ResolutionType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static ResolutionType getValue(int type) {
        return types.get(type);
    }

    /**
     * A match needs resolution, rate and ratio together: "1920*1080 30p 16:9" returns 10, while
     * "1920*1080" alone returns -1.
     */
    public static int getTypeByDescription(String description) {
        for (ResolutionType picResolutionType : ResolutionType.values()) {
            if (picResolutionType.getDescription().equals(description)) {
                return picResolutionType.getType();
            }
        }
        return -1;
    }

    /**
     * Returns null for codes outside 0 to 29.
     */
    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
