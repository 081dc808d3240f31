package com.hikvision.permission;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.hikvision.app.Apps;
import com.hikvision.lang.UnsupportedInstantiationException;

/**
 * @see Asker
 */

public abstract class Permissions {

    // region Constructors

    private Permissions()
        throws UnsupportedInstantiationException {
        // Static helpers only; even a reflective instantiation always throws.
        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
    }

    // endregion

    // region Static Method

    /**
     * 基于默认的 {@link android.content.Context} 环境检查权限。
     *
     * @param permission 所检查的权限。
     *
     * @return 权限状态。
     */
    @NonNull
    public static PermissionState checkPermission(@NonNull Permission permission) {
        // Uses Apps.appContext() as the context for the check.
        return checkPermission(Apps.appContext(), permission);
    }

    /**
     * 基于指定的 {@link android.content.Context} 环境检查权限。
     *
     * @param context    环境。
     * @param permission 所检查的权限。
     *
     * @return 权限状态。
     */
    @NonNull
    public static PermissionState checkPermission(
        @NonNull Context context,
        @NonNull Permission permission) {
        String permissionValue = permission.value();
        // Turns the raw int into the enum. A value other than granted or denied would throw from
        // PermissionState.of.
        return PermissionState.of(checkPermission(context, permissionValue));
    }

    /**
     * 基于默认的 {@link android.content.Context} 环境检查权限。
     *
     * @param permission 所检查的权限。
     *
     * @return 是否存在该权限。
     */
    @PermissionStateValue
    public static int checkPermission(@NonNull String permission) {
        return checkPermission(Apps.appContext(), permission);
    }

    /**
     * 基于指定的 {@link android.content.Context} 环境检查权限。
     *
     * @param context    环境。
     * @param permission 所检查的权限。
     *
     * @return 是否存在该权限。
     */
    @PermissionStateValue
    public static int checkPermission(@NonNull Context context, @NonNull String permission) {
        // Reads the current grant state only and never prompts the user. Requesting goes through
        // asker().
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * 获得权限请求器。
     *
     * @return 权限请求器。
     */
    @NonNull
    public static Asker asker() {
        // Each call returns a new, empty Asker; permission and activity must be set before ask.
        return Asker.ofInit();
    }

    // endregion

}
