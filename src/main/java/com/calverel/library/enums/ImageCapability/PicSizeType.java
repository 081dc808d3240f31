/*
 * Relates integer codes 0 to 12 to picture-size labels. Some labels name a standard such as CIF
 * with frame sizes in parentheses, and others give only width by height. A static block indexes
 * the constants by code for getValue and getDescriptionByType, and getTypeByDescription compares
 * the full label string against each constant.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

public enum PicSizeType {
    PIC_SIZE_0(0, "CIF(352*288/352*240)"),
    PIC_SIZE_1(1, "QCIF(176*144/176*120)"),
    /**
     * This label covers two standards, so a description lookup needs the whole string, including
     * the space and both parenthesised parts.
     */
    PIC_SIZE_2(2, "4CIF(704*576/704*480) D1(720*576/720*486)"),
    PIC_SIZE_3(3, "UXGA(1600*1200)"),
    PIC_SIZE_4(4, "SVGA(800*600)"),
    PIC_SIZE_5(5, "HD720P(1280*720)"),
    PIC_SIZE_6(6, "VGA(640*480)"),
    PIC_SIZE_7(7, "XVGA(1280*960)"),
    PIC_SIZE_8(8, "HD900P(1600*900)"),
    PIC_SIZE_9(9, "HD1080P(1920*1080)"),
    PIC_SIZE_10(10, "2560*1920"),
    PIC_SIZE_11(11, "1600*304"),
    PIC_SIZE_12(12, "2048*1536");

    private static SparseArray<PicSizeType> types = new SparseArray<>();
    private int mType;
    private String mDescription;

    static {
        for (PicSizeType type : values()) {
            types.put(type.getType(), type);
        }
    }

    PicSizeType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static PicSizeType getValue(int type) {
        return types.get(type);
    }

    /**
     * Passing just "CIF" or "1280*720" returns -1; only a complete label such as
     * "HD720P(1280*720)" yields its code, here 5.
     */
    public static int getTypeByDescription(String description) {
        for (PicSizeType picSizeType : PicSizeType.values()) {
            if (picSizeType.getDescription().equals(description)) {
                return picSizeType.getType();
            }
        }
        return -1;
    }

    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
