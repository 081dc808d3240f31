/*
 * Maps each Wi-Fi auto-shutdown setting between an integer code and a short text label. A static
 * SparseArray keyed by code is filled once when the class loads, and getValue and
 * getDescriptionByType read from it. getTypeByDescription scans values() instead. An unknown code
 * yields null and an unknown label yields -1.
 */
package com.calverel.library.enums.NetworkCapability;

import android.util.SparseArray;

/**WiFi自动休眠状态*/
public enum WifiAutoShutdownType {
    SHUTDOWN_DELAY_OFF(0, "off"), // 不开启
    SHUTDOWN_DELAY_3MINUTES(3, "3minute"), // 3分钟
    SHUTDOWN_DELAY_10MINUTES(10, "10minute"); // 10分钟

    /**
     * Keyed by mType, so the codes must stay distinct; if two constants shared a code, only the
     * later one could be found by code.
     */
    private static SparseArray<WifiAutoShutdownType> types = new SparseArray<WifiAutoShutdownType>();

    static {
        for (WifiAutoShutdownType type : WifiAutoShutdownType.values())
            types.put(type.getType(), type);
    }

    private int mType;
    private String mDescription;

    WifiAutoShutdownType(int type, String description) {
        this.mType = type;
        this.mDescription = description;
    }

    public int getType() { return mType; }
    public String getDescription() { return mDescription; }

    public static WifiAutoShutdownType getValue(int type) {
        return types.get(type);
    }

    /**
     * Matching uses equals on the stored label, so it is case-sensitive and a null argument
     * matches nothing; for example "10minute" gives 10 and "10minutes" gives -1.
     */
    public static int getTypeByDescription(String description) {
        for (WifiAutoShutdownType type : WifiAutoShutdownType.values()) {
            if (type.getDescription().equals(description))
                return type.getType();
        }
        return -1;
    }

    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
