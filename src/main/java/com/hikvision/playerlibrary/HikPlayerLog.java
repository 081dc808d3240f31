package com.hikvision.playerlibrary;

import android.text.TextUtils;
import android.util.Log;

/**
 *  Log类
 *
 */
public class HikPlayerLog {

    /**
     * if you don't set the flag, then the debug set false, when include this aar, it not show the sdk log debug data
     * */
    private static boolean DEBUG = false;

    /**
     * Throws so that even reflective instantiation fails; the class is used only through its
     * static methods.
     */
    private HikPlayerLog(){
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * set the debug, true is debug, in this situation, it will show the sdk log debug
     * default set DEBUG false, if true, will show all the log debug data
     * */
    public static void setDebug(boolean debug){
        // Global switch shared by all callers in the process; it defaults to false, so SDK logs
        // stay silent until enabled.
        DEBUG = debug;
    }

    /**
     * Every log method below is a no-op unless setDebug(true) was called, and also when content is
     * null or empty. The tag is passed through unchecked.
     */
    public static void debugLog(String tag, String content){
        if (DEBUG && !TextUtils.isEmpty(content)){
            Log.d(tag, content);
        }
    }

    public static void errorLog(String tag, String content){
        if (DEBUG && !TextUtils.isEmpty(content)){
            Log.e(tag, content);
        }
    }

    public static void infoLog(String tag, String content){
        if (DEBUG && !TextUtils.isEmpty(content)){
            Log.i(tag, content);
        }
    }

    public static void verboseLog(String tag, String content){
        if (DEBUG && !TextUtils.isEmpty(content)){
            Log.v(tag, content);
        }
    }

    public static void warnLog(String tag, String content){
        if (DEBUG && !TextUtils.isEmpty(content)){
            Log.w(tag, content);
        }
    }
}
