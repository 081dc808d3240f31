/*
 * Sends log messages to android.util.Log through three enum variants. DEBUG logs and then throws
 * on every error and wtf call, RELEASE drops verbose and debug output, and BETA keeps every base
 * method unchanged. The static shorthands (v, d, i, w, e, ex, wtf) all forward to the shared
 * sLogger. sLogger starts as DEBUG and nothing in this enum reassigns it, since setPrimaryLogger
 * always throws, so each static call currently gets DEBUG behaviour, throws included. The
 * exception method writes a throwable and its causes into a freshly recreated file.
 */
package com.hikvision.util;

import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

/**
 * A wrapper class for {@link Log}, provides more logging methods for free.
 * <p>
 *     No prompt for verbose/debug level in <tt>Release</tt> mode.<br>
 *     Provides one kind of method for general logging, which presents different prompt
 *     in <tt>Debug</tt> and <tt>Release</tt> mode.<br>
 * </p>
 */
public enum Logger {
    /**
     * Logs all levels. And will throws a {@link RuntimeException} for logging an [error] message,
     * or throws {@link Error} for [What a Terrible Failure].
     */
    DEBUG {
        @Override
        public void error(final @NonNull String tag,final @NonNull String msg) {
            super.error(tag, msg);
            // The base call runs first so the message reaches logcat before this RuntimeException
            // ends the caller's normal flow.
            throw new RuntimeException(msg);
        }

        @Override
        public void error(final @NonNull String tag, final @NonNull String msg, final @NonNull Throwable tr) {
            super.error(tag, msg, tr);
            // The original throwable becomes the cause, so the logged failure and the thrown one
            // share one stack trace.
            throw new RuntimeException(msg,tr);
        }

        @Override
        public void whatTerribleFailure(final @NonNull String tag, final @NonNull String msg) {
            super.whatTerribleFailure(tag, msg);
            // An Error is thrown here rather than a RuntimeException, so catch blocks written for
            // Exception do not swallow a terrible failure.
            throw new Error(msg);
        }

        @Override
        public void whatTerribleFailure(final @NonNull String tag, final @NonNull Throwable tr) {
            super.whatTerribleFailure(tag, tr);
            throw new Error("Logged what a terrible failure.",tr);
        }

        @Override
        public void whatTerribleFailure(final @NonNull String tag, final @NonNull String msg, final @NonNull Throwable tr) {
            super.whatTerribleFailure(tag, msg, tr);
            throw new Error(msg,tr);
        }
    },
    /**
     * Skips verbose and debug logs.
     */
    RELEASE {
        // An empty body suppresses the Log.v of the base method. Each overload logs on its own, so
        // both verbose and both debug overloads need their own override.
        @Override
        public void verbose(final @NonNull String tag, final @NonNull String msg) {
        }

        @Override
        public void verbose(final @NonNull String tag, final @NonNull String msg, final @NonNull Throwable tr) {
        }

        @Override
        public void debug(final @NonNull String tag, final @NonNull String msg) {
        }

        @Override
        public void debug(final @NonNull String tag, final @NonNull String msg, final @NonNull Throwable tr) {

        }
    },
    /**
     * BETA overrides nothing, so it logs every level and never throws.
     */
    BETA,
    ;

    /**
     * Holds the simple class name, "Logger".
     */
    @NonNull
    public static final String TAG = Logger.class.getSimpleName();
    /**
     * Primary logger.
     */
    @NonNull
    private static Logger sLogger = Logger.DEBUG;

    public void verbose(final @NonNull String tag, final @NonNull String msg){
        Log.v(tag,msg);
    }

    public void verbose(final @NonNull String tag, final @NonNull String msg, final@NonNull Throwable tr){
        Log.v(tag,msg,tr);
    }

    public void debug(final @NonNull String tag, final @NonNull String msg){
        Log.d(tag,msg);
    }

    public void debug(final @NonNull String tag, final @NonNull String msg, final @NonNull Throwable tr){
        Log.d(tag,msg,tr);
    }

    public void info(final @NonNull String tag, final @NonNull String msg){
        Log.i(tag,msg);
    }

    public void info(final @NonNull String tag, final @NonNull String msg, final @NonNull Throwable tr){
        Log.i(tag,msg,tr);
    }

    public void warning(final @NonNull String tag, final @NonNull String msg){
        Log.w(tag,msg);
    }

    public void warning(final @NonNull String tag, final @NonNull Throwable tr){
        Log.w(tag,tr);
    }

    public void warning(final @NonNull String tag, final @NonNull String msg, final @NonNull Throwable tr){
        Log.w(tag,msg,tr);
    }

    public void error(final @NonNull String tag, final @NonNull String msg){
        Log.e(tag,msg);
    }

    public void error(final @NonNull String tag, final @NonNull String msg, final @NonNull Throwable tr){
        Log.e(tag, msg, tr);
    }

    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void exception(final @NonNull File file,final @NonNull Throwable throwable){
        // makeFileNew deletes any existing file first, so each call replaces the previous dump
        // instead of appending to it. It throws PermissionDeniedException when
        // WRITE_EXTERNAL_STORAGE is not granted.
        Files.makeFileNew(file);
        final PrintWriter printWriter;
        try {
            printWriter = new PrintWriter(file);
        } catch (FileNotFoundException e) {
            // FileNotFoundException is checked, so it is wrapped to keep this method free of a
            // throws clause.
            throw new RuntimeException(e);
        }
        try {
            //Cause chain
            Throwable theThrowable = throwable;
            // Follows getCause until it returns null, writing one trace per link. For A caused by
            // B, the loop runs twice.
            while(theThrowable != null){
                theThrowable.printStackTrace(printWriter);
                theThrowable = theThrowable.getCause();
            }
        }finally {
            // The finally block closes the writer even when printing throws, which releases the
            // file handle.
            printWriter.close();
        }
    }

    /**
     * Sends a What a Terrible Failure log message.
     * @param tag(<i>Nonnull</i>) - Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg(<i>Nonnull</i>) - Message will be logged.
     */
    public void whatTerribleFailure(final @NonNull String tag,final @NonNull String msg) {
        // RELEASE and BETA use this base body unchanged. DEBUG calls it through super and then
        // throws.
        Log.wtf(tag,msg);
    }

    public void whatTerribleFailure(final @NonNull String tag,final @NonNull Throwable tr) {
        Log.wtf(tag,tr);
    }

    public void whatTerribleFailure(final @NonNull String tag,final @NonNull String msg, final @NonNull Throwable tr) {
        Log.wtf(tag, msg , tr);
    }

    /**
     * Returns the primary logger.
     * @deprecated Primary logger related methods is deprecated.
     */
    @Deprecated
    public static @NonNull Logger getPrimaryLogger(){
        // Always returns DEBUG, because sLogger is initialised to DEBUG and never reassigned here.
        return sLogger;
    }

    /**
     * Sets the primary logger, always throws {@link UnsupportedOperationException}.
     * @deprecated Primary logger related methods is deprecated.
     */
    @Deprecated
    public static void setPrimaryLogger(final @NonNull Logger primaryLogger) {
        // Throws for every argument, DEBUG included, so callers cannot switch to RELEASE through
        // this path.
        throw new UnsupportedOperationException("Method is deprecated:setPrimaryLogger(Logger)");
    }

    /*Wrapper of the primary logger as follows.*/

    public static void v(final @NonNull String tag, final @NonNull String msg){
        // With sLogger fixed to DEBUG, verbose and debug messages are always logged here, never
        // suppressed.
        sLogger.verbose(tag, msg);
    }

    public static void v(final @NonNull String tag, final @NonNull String msg, final@NonNull Throwable tr){
        sLogger.verbose(tag, msg, tr);
    }

    public static void d(final @NonNull String tag, final @NonNull String msg){
        sLogger.debug(tag, msg);
    }

    public static void d(final @NonNull String tag, final @NonNull String msg, final@NonNull Throwable tr){
        sLogger.debug(tag, msg, tr);
    }

    public static void i(final @NonNull String tag, final @NonNull String msg){
        sLogger.info(tag, msg);
    }

    public static void i(final @NonNull String tag, final @NonNull String msg, final@NonNull Throwable tr){
        sLogger.info(tag, msg, tr);
    }

    public static void w(final @NonNull String tag, final @NonNull String msg){
        sLogger.warning(tag, msg);
    }

    public static void w(final @NonNull String tag, final @NonNull Throwable tr){
        sLogger.warning(tag, tr);
    }

    public static void w(final @NonNull String tag, final @NonNull String msg, final@NonNull Throwable tr){
        sLogger.warning(tag, msg, tr);
    }

    public static void e(final @NonNull String tag, final @NonNull String msg){
        // Through DEBUG, this logs and then throws a RuntimeException carrying msg.
        sLogger.error(tag, msg);
    }

    public static void e(final @NonNull String tag, final @NonNull String msg, final @NonNull Throwable tr){
        sLogger.error(tag, msg, tr);
    }

    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public static void ex(final @NonNull File file, final @NonNull Throwable throwable){
        // No variant overrides exception, so the file output is the same whatever sLogger holds.
        sLogger.exception(file,throwable);
    }

    public static void wtf(final @NonNull String tag,final @NonNull String msg) {
        // Through DEBUG, this logs and then throws an Error carrying msg.
        sLogger.whatTerribleFailure(tag, msg);
    }

    public static void wtf(final @NonNull String tag ,final @NonNull Throwable tr) {
        sLogger.whatTerribleFailure(tag, tr);
    }

    public static void wtf(final @NonNull String tag,final @NonNull String msg, final @NonNull Throwable tr) {
        sLogger.whatTerribleFailure(tag, msg, tr);
    }

}
