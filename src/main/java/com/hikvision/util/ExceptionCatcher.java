/*
 * Writes uncaught exceptions from chosen threads into log files. The constructor fixes a log
 * directory under external storage, named from the app label. keep then installs a handler on a
 * thread, and each crash is written to a new file named by the current ISO local date-time.
 * Writing happens only if external-storage write permission is granted at that moment.
 */
package com.hikvision.util;

import android.support.annotation.NonNull;

import com.hikvision.app.Apps;
import com.hikvision.permission.Permission;
import com.hikvision.time.DateTimeFormatter;
import com.hikvision.time.LocalDateTime;

import java.io.File;

public final class ExceptionCatcher {

    @NonNull
    private static final String TAG = ExceptionCatcher.class.getSimpleName();
    @NonNull
    private final File mDirectory;

    private ExceptionCatcher() {
        String appLabel = Apps.appLabel();
        // Resolved once at construction, so every log file from this instance goes into the same
        // directory.
        mDirectory = com.hikvision.os.System.externalFile(appLabel, "log");
    }


    public void keep(@NonNull Thread thread) {
        Thread.UncaughtExceptionHandler handler = asUncaughtExceptionHandler();
        // Replaces any handler previously set on this thread; the new handler does not call the
        // old one.
        thread.setUncaughtExceptionHandler(handler);
    }


    @NonNull
    private Thread.UncaughtExceptionHandler asUncaughtExceptionHandler() {
        return new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // The timestamp name gives each crash its own file, down to the formatter's time
                // precision.
                String name = DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(LocalDateTime.now()) + ".log";
                File file = new File(mDirectory, name);
                // Permission is checked when the crash happens, not at install time; without it
                // only a warning is logged.
                if (Permission.WRITE_EXTERNAL_STORAGE.isGrantedIn(Apps.appContext())) {
                    Logger.ex(file, e);
                } else {
                    Logger.w(TAG, "Cannot log the exception without permission:WRITE_EXTERNAL_STORAGE");
                }
            }
        };
    }


    @NonNull
    public static ExceptionCatcher ofGeneral() {
        // Each call builds a new instance, which resolves the directory again.
        return new ExceptionCatcher();
    }
}
