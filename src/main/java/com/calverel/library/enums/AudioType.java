/*
 * Converts between integer audio-kind codes and constants; a static block keys each constant by
 * its code at class load, and getValue then reads that map.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * @Description: 声音类型
 */
public enum AudioType {
    NORMAL_AUDIO(0), //正常声音
    EVENT_AUDIO(1); //事件声音

    private static SparseArray<AudioType> types = new SparseArray<AudioType>();

    static{
        AudioType[] types = AudioType.values();
        for (AudioType type : types) {
            // The qualified name is needed because the local array shadows the static map.
            AudioType.types.put(type.getType(), type);
        }
    }

    private int mType = 0;

    private AudioType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public static AudioType getValue(int audioType){
        return types.get(audioType);
    }
}
