package com.calverel.library.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Logging facade: nothing is written unless setDebug(true) was called, and null or empty content
 * is always skipped.
 */
public class CalverelLog {

    private static boolean DEBUG = false;

    /**
     * secret debug, print some useful info in developing
     */
    private static boolean SECRET_DEBUG = false;

    /**
     * private constructor, cannot be instantiated
     */
    private CalverelLog() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * set debug model
     *
     * @param isDebug DEBUG, whether in debug mode
     */
    public static void setDebug(boolean isDebug) {
        DEBUG = isDebug;
        // Both flags follow the same switch, so secretLog cannot be enabled on its own.
        SECRET_DEBUG = isDebug;
    }

    /**
     * debug log with Log.d
     *
     * @param tag     debug tag
     * @param content print content
     */
    public static void debugLog(String tag, String content) {
        if (DEBUG && !TextUtils.isEmpty(content)) {
            Log.d(tag, content);
        }
    }

    /**
     * error log with Log.e
     *
     * @param tag     error tag
     * @param content print content
     */
    public static void errorLog(String tag, String content) {
        if (DEBUG && !TextUtils.isEmpty(content)) {
            Log.e(tag, content);
        }
    }

    /**
     * info log with Log.i
     *
     * @param tag     info tag
     * @param content print content
     */
    public static void infoLog(String tag, String content) {
        if (DEBUG && !TextUtils.isEmpty(content)) {
            // Long content is split into 4000-character Log.i calls. For example, 9000 characters
            // go out as 4000, 4000 and 1000. Only infoLog splits.
            while (content.length() > 4000) {
                String substring = content.substring(0, 4000);
                Log.i(tag, substring);
                content = content.substring(4000, content.length());
            }
            Log.i(tag, content);
        }
    }


    /**
     * verbose log with Log.v
     *
     * @param tag     verbose tag
     * @param content print content
     */
    public static void verboseLog(String tag, String content) {
        if (DEBUG && !TextUtils.isEmpty(content)) {
            Log.v(tag, content);
        }
    }

    /**
     * warn log with Log.w
     *
     * @param tag     warn tag
     * @param content warn content
     */
    public static void warnLog(String tag, String content) {
        if (DEBUG && !TextUtils.isEmpty(content)) {
            Log.w(tag, content);
        }
    }


    /**
     * secret debug, print some useful info in developing
     *
     * @param tag     warn tag
     * @param content warn content
     */
    public static void secretLog(String tag, String content) {
        // Writes at info level and is gated by SECRET_DEBUG, not DEBUG.
        if (SECRET_DEBUG && !TextUtils.isEmpty(content)) {
            Log.i(tag, content);
        }
    }
}
