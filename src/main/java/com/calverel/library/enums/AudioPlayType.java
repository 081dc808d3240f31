/*
 * Maps integer playback codes to constants both ways: getType gives a constant's code, and a
 * static block indexes each constant by that code so getValue can find it.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * @Description: 声音播报类型
 */
public enum AudioPlayType {
    AUDIO_REALTIME(0),//实时声音
    AUDIO_FILE(1); //文件声音

    private static SparseArray<AudioPlayType> types = new SparseArray<AudioPlayType>();

    static{
        AudioPlayType[] types = AudioPlayType.values();
        for (AudioPlayType type : types) {
            AudioPlayType.types.put(type.getType(), type);
        }
    }

    private int mType = 0;

    private AudioPlayType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * Returns null for a code with no constant, such as 2.
     */
    public static AudioPlayType getValue(int audioType){
        return types.get(audioType);
    }
}
