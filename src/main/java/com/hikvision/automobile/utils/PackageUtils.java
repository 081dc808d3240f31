/*
 * Answers questions about installed packages and running processes through PackageManager and
 * ActivityManager. Every package lookup goes through one private helper that turns a missing
 * package into null. Presence checks therefore compare against null, and the version getters fall
 * back to "" or null instead of throwing.
 */
package com.hikvision.automobile.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Date;
import java.util.List;

/**
 * Facts about this app and the apps beside it.
 */
public class PackageUtils {

    public static final String TAG = PackageUtils.class.getSimpleName();

    private PackageUtils() {
    }

    /**
     * Flags 0 fetch only the basic package fields. NameNotFoundException means the package is not
     * installed and becomes null, so callers never handle the checked exception.
     */
    @Nullable
    private static PackageInfo packageInfo(@NonNull Context context, @NonNull String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppName(@NonNull Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersionName(@NonNull Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName());
        return info == null ? "" : info.versionName;
    }

    /**
     * When this version was installed, or null when unknown.
     */
    @Nullable
    public static Date getAppVersionDate(@NonNull Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName());
        // A lastUpdateTime of 0 is treated as unknown, so the caller gets null rather than a Date
        // at the epoch start.
        return info == null || info.lastUpdateTime == 0 ? null : new Date(info.lastUpdateTime);
    }

    public static boolean isWechatAvailable(@NonNull Context context) {
        return packageInfo(context, "com.tencent.mm") != null;
    }

    public static boolean isQQAvailable(@NonNull Context context) {
        return packageInfo(context, "com.tencent.mobileqq") != null;
    }

    public static boolean isWeiboAvailable(@NonNull Context context) {
        return packageInfo(context, "com.sina.weibo") != null;
    }

    /**
     * @return 1 when the app runs in the foreground, 2 when it runs in the background, 0 when it
     * does not run
     */
    public static int getAppRunState(@NonNull Context context, @NonNull String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager and a null process list are handled the same way, and both end
        // in 0.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a process whose name equals the package name counts, so the first such
                // match decides. Any importance other than foreground, for example
                // IMPORTANCE_VISIBLE, yields 2.
                if (packageName.equals(process.processName)) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? 1 : 2;
                }
            }
        }
        return 0;
    }

    /**
     * The class name of the activity on top of this app's task, or "" when there is none.
     */
    @SuppressWarnings("deprecation")
    public static String getTopActivityClassName(@NonNull Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for a single task returns at most the most recent one, whose top activity is the
        // one in front.
        List<ActivityManager.RunningTaskInfo> tasks = manager == null ? null : manager.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            return tasks.get(0).topActivity.getClassName();
        }
        return "";
    }
}
