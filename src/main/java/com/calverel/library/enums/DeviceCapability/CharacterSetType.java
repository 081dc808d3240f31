/*
 * Maps a character set between an integer code and a text name in both directions. Code lookups
 * read a SparseArray filled once in the static block, and name lookups scan the constants.
 */
package com.calverel.library.enums.DeviceCapability;

import android.util.SparseArray;

public enum CharacterSetType {
    CHARACTER_SET_GB2312(0, "GB2312"),
    CHARACTER_SET_UNICODE(1, "Unicode");

    private int mType;
    private String mDescription;

    CharacterSetType(int type, String description) {
        mType = type;
        mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public static CharacterSetType getValue(int type) {
        return types.get(type);
    }

    /**
     * This field must stay above the static block. Static parts run in source order, so a block
     * placed first would find the field still null.
     */
    private static SparseArray<CharacterSetType> types = new SparseArray<>();

    static {
        CharacterSetType[] EnumCharacterSets = values();
        for (CharacterSetType enumCharacterSets : EnumCharacterSets) {
            types.put(enumCharacterSets.getType(), enumCharacterSets);
        }
    }

    public static int getTypeByDescription(String description) {
        for (CharacterSetType languageType : values()) {
            // The match is exact and case-sensitive, so "gb2312" finds nothing and the method
            // returns -1.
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
