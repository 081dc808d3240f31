/*
 * Lists the two container formats, each with an int code from getType(): PS is 0 and MP4 is 1.
 */
package com.hikvision.playerlibrary;

/**
 * 封装格式
 *
 */

public enum PackageFormat {
    PACKAGE_FORMAT_PS(0), PACKAGE_FORMAT_MP4(1);

    private int mType;

    PackageFormat(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }
}
