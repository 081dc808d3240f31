package com.hikvision.automobile.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;

/**
 * Size and orientation of the screen.
 */
public class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * Width in pixels in the current orientation.
     */
    public static int getScreenWidth(@NonNull Context context) {
        return displayMetrics(context).widthPixels;
    }

    /**
     * Height in pixels in the current orientation.
     */
    public static int getScreenHeight(@NonNull Context context) {
        return displayMetrics(context).heightPixels;
    }

    private static DisplayMetrics displayMetrics(@NonNull Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static boolean isLandscape(@NonNull Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(@NonNull Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Whether the screen has a cutout; the view must be attached to its window (Android P and
     * later report it, earlier versions have none).
     */
    public static boolean isNotchScreen(@NonNull View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = view.getRootWindowInsets();
            return insets != null && insets.getDisplayCutout() != null;
        }
        return false;
    }

    /**
     * Height of the system navigation bar in pixels, 0 when the system names none.
     */
    public static int getNavigationBarHeight(@NonNull Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
