/*
 * Maps each SD card state between the integer code sent by the device and a text label. A
 * SparseArray built at class load serves lookups by code, and a scan of values() serves lookups by
 * label. An unknown code gives null and an unknown label gives -1.
 */
package com.calverel.library.enums.StorageCapability;

import android.util.SparseArray;

/**SD卡状态类型*/
public enum SDStatusType {
    SD_STATUS_ERROR(0, "error"), // 错误
    SD_STATUS_NORMAL(1, "normal"), // 正常
    SD_STATUS_NO_CARD(2, "noCard"), // 无卡
    SD_STATUS_FULL(3, "full"); // 已满

    private static SparseArray<SDStatusType> types = new SparseArray<SDStatusType>();

    static {
        for (SDStatusType type : SDStatusType.values())
            types.put(type.getType(), type);
    }

    private int mType;
    private String mDescription;

    SDStatusType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() { return mType; }
    public String getDescription() { return mDescription; }

    public static SDStatusType getValue(int type) {
        return types.get(type);
    }

    /**
     * For example "noCard" returns 2; "nocard" returns -1 because the comparison is
     * case-sensitive.
     */
    public static int getTypeByDescription(String description) {
        for (SDStatusType type : SDStatusType.values()) {
            if (type.getDescription().equals(description))
                return type.getType();
        }
        return -1;
    }

    public static String getDescriptionByType(int type) {

        // Looks the code up twice, so any code outside 0 to 3 returns null rather than throwing.
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
