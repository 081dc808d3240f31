/*
 * Converts a device language between its integer code and its text name. getValue and
 * getDescriptionByType read a SparseArray keyed by code, which the static block fills once the
 * constants are built, while getTypeByDescription scans values() instead.
 */
package com.calverel.library.enums.DeviceCapability;

import android.util.SparseArray;

public enum LanguageType {
    LANGUAGE_EN(0, "english"),
    LANGUAGE_CN(1, "chinese_simple");


    private int mType;
    private String mDescription;

    LanguageType(int type, String description) {
        mType = type;
        mDescription = description;
    }


    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static LanguageType getValue(int type) {
        return types.get(type);
    }

    private static SparseArray<LanguageType> types = new SparseArray<>();

    static {
        LanguageType[] eDeviceLanguages = values();
        for (LanguageType eDeviceLanguage : eDeviceLanguages) {
            types.put(eDeviceLanguage.getType(), eDeviceLanguage);
        }
    }

    /**
     * Returns -1 when nothing matches, and also for null, because equals on a constant's name is
     * false for null. "English" with a capital letter also misses.
     */
    public static int getTypeByDescription(String description) {
        for (LanguageType languageType : values()) {
            if (languageType.getDescription().equals(description)) {
                return languageType.getType();
            }
        }
        return -1;
    }

    public static String getDescriptionByType(int type) {
        return types.get(type) == null ? null : types.get(type).getDescription();
    }
}
