/*
 * Static logging wrapper over android.util.Log that stays silent until setDebug(true) and skips
 * null or empty messages. infoLog splits long text into 4000-character pieces. secretLog has its
 * own flag, but setDebug sets both flags together.
 */
package com.hikvision.automobile.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具类
 */
public class HikLog {
    private static boolean DEBUG = false;

    /** 控制 secretLog 是否输出 */
    private static boolean SECRET_DEBUG = false;

    /**
     * Throwing here keeps the class static-only, even if the constructor is reached by reflection.
     */
    private HikLog() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void setDebug(boolean isDebug) {
        DEBUG = isDebug;
        SECRET_DEBUG = isDebug;
    }

    public static void debugLog(String tag, String content) {
        if (DEBUG && !TextUtils.isEmpty(content)) {
            Log.d(tag, content);
        }
    }

    public static void errorLog(String tag, String content) {
        if (DEBUG && !TextUtils.isEmpty(content)) {
            Log.e(tag, content);
        }
    }

    public static void infoLog(String tag, String content) {
        if (DEBUG && !TextUtils.isEmpty(content)) {
            // A 9,000-character message is logged as 4,000, then 4,000, then the last 1,000
            // characters, since logcat truncates longer entries.
            while (content.length() > 4000) {
                String temp = content.substring(0, 4000);
                Log.i(tag, temp);
                content = content.substring(4000, content.length());
            }
            Log.i(tag, content);
        }
    }

    public static void verboseLog(String tag, String content) {
        if (DEBUG && !TextUtils.isEmpty(content)) {
            Log.v(tag, content);
        }
    }

    public static void warnLog(String tag, String content) {
        if (DEBUG && !TextUtils.isEmpty(content)) {
            Log.w(tag, content);
        }
    }

    public static void secretLog(String tag, String content) {
        if (SECRET_DEBUG && !TextUtils.isEmpty(content)) {
            Log.i(tag, content);
        }
    }
}
