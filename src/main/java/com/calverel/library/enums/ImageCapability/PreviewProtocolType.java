/*
 * Converts between integer codes 0 to 2 and preview protocol labels: plain RTSP, a private
 * protocol and an authorized RTSP variant. A static block builds a code-keyed index for getValue
 * and getDescriptionByType. getTypeByDescription compares labels exactly across the constants.
 */
package com.calverel.library.enums.ImageCapability;

import android.util.SparseArray;

public enum PreviewProtocolType {

    PREVIEW_PROTOCOL_RTSP(0, "RTSP"),
    PREVIEW_PROTOCOL_PRIVATE(1, "PRIVATE"),
    PREVIEW_PROTOCOL_RTSP_AUTHORIZED(2, "RTSP_AUTHORIZED");

    private static SparseArray<PreviewProtocolType> types = new SparseArray<>();
    private int mType;
    private String mDescription;

    static {
        for (PreviewProtocolType type : values()) {
            types.put(type.getType(), type);
        }
    }

    PreviewProtocolType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static PreviewProtocolType getValue(int type) {
        return types.get(type);
    }

    /**
     * Because equals needs the whole string, "RTSP" matches only code 0 and never
     * "RTSP_AUTHORIZED"; unknown labels return -1.
     */
    public static int getTypeByDescription(String description) {
        for (PreviewProtocolType previewProtocolType : PreviewProtocolType.values()) {
            if (previewProtocolType.getDescription().equals(description)) {
                return previewProtocolType.getType();
            }
        }
        return -1;
    }

    /**
     * A code of 3 or more returns null.
     */
    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
