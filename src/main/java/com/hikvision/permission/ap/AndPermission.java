package com.hikvision.permission.ap;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.List;

/**
 * <p>Facade of permission manager.</p>
 * 6.0+ system permission tool.
 */
public class AndPermission {

    private AndPermission() {
        /* Single */
    }

    /**
     * Check whether the permissions are granted.
     *
     * @param permissions permission array.
     *
     * @return if has permission return {@code true}.
     */
    public static boolean hasPermission(@NonNull Context context,
        @NonNull @Size(min = 1L) String... permissions) {
        // Below Android 6.0 (M), permissions are granted at install time, so the method reports
        // true without checking anything, even for a null context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context == null)
                throw new IllegalArgumentException(
                    "Can't checkedIn permissions for null context");
            // Every permission must be granted; the first one that is not returns false. An empty
            // array returns true.
            for (String perm : permissions) {
                if (ContextCompat.checkSelfPermission(context, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            return true;
        }

        return true;
    }

    /**
     * Check requested permissions whether always denied.
     *
     * @param activity activity.
     *
     * @return true, at least one permission is always denied, otherwise false.
     */
    public static boolean hasAlwaysDeniedPermission(@NonNull Activity activity,
        @NonNull List<String> deniedPermissions) {
        // A denied permission for which the activity would not show a rationale counts as always
        // denied. An empty list, or a version below M, returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && deniedPermissions.size() != 0) {
            for (String permission : deniedPermissions)
                if (!activity.shouldShowRequestPermissionRationale(permission)) return true;
            return false;
        }
        return false;
    }

    /**
     * Start to set up a permissions request.
     *
     * @param activity activity.
     *
     * @return {@link Request}.
     */
    @NonNull
    public static Request with(@NonNull Activity activity) {
        // Each call builds a new request bound to this activity.
        return new FragmentRequest(activity);
    }

    /**
     * rationale dialog.
     *
     * @return {@link RationaleDialog} instance.
     */
    @NonNull
    public static RationaleDialog rationaleDialog(@NonNull Context context, Rationale rationale) {
        return new RationaleDialog(context, rationale);
    }

    /**
     * permission settings.
     *
     * @return {@link SettingDialog} instance.
     */
    @NonNull
    public static SettingDialog settingDialog(@NonNull Activity activity, int requestCode) {
        // The request code travels to the executor, which starts the settings screen for a result
        // on this activity.
        return new SettingDialog(activity, settingService(activity, requestCode));
    }

    /***
     * permission settings.
     *
     * @return {@link SettingDialog} instance.
     */
    @NonNull
    public static SettingDialog settingDialog(@NonNull Fragment fragment, int requestCode) {
        Activity context = fragment.getActivity();
        // A detached fragment has no activity, so this fails here rather than building a dialog
        // without a context.
        if (context == null)
            throw new RuntimeException(
                "This fragment must be attached to Activity.");
        return new SettingDialog(context, settingService(fragment, requestCode));
    }

    /**
     * permission settings.
     *
     * @return {@link SettingService} instance.
     */
    @NonNull
    public static SettingService settingService(@NonNull Activity activity,
        int requestCode) {
        return new SettingExecutor(activity, requestCode);
    }

    /**
     * permission settings.
     *
     * @return {@link SettingService} instance.
     */
    @NonNull
    public static SettingService settingService(@NonNull Fragment activity,
        int requestCode) {
        // The settings result comes back to this fragment's onActivityResult, not to its
        // activity's.
        return new FragmentSettingExecutor(activity, requestCode);
    }

}
