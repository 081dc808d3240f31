/*
 * Asker is an immutable, fluent request object for one runtime permission. permission() and with()
 * each copy the receiver and set one field on the copy, so calls must be chained and their results
 * kept. ask() needs both values; it hands the permission string and activity to AndPermission and
 * turns its two outcomes into Callback.onGranted or Callback.onException with a
 * PermissionDeniedException.
 */
package com.hikvision.permission;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.hikvision.permission.ap.AndPermission;
import com.hikvision.permission.ap.PermissionListener;
import com.hikvision.util.Exceptions;
import com.hikvision.util.Optionals;

import java.util.List;

/**
 * 权限请求器。
 */

public final class Asker {

    /**
     * Stays null until permission() is called on a copy; ask() then fails with an
     * IllegalStateException.
     */
    @Nullable
    private Permission mPermission;
    @Nullable
    private FragmentActivity mActivity;

    // region Constructors

    private Asker() {
    }

    /**
     * Every fluent setter goes through this copy, which leaves the receiver unchanged: in
     * base.permission(p).with(a), base still has both fields null.
     */
    private Asker(@NonNull Asker source) {
        mPermission = source.mPermission;
        mActivity = source.mActivity;
    }

    // endregion

    // region Fluent Builder

    /**
     * 设置权限。
     *
     * @param permission 权限。
     *
     * @return 权限请求器。
     */
    @CheckResult
    @NonNull
    public Asker permission(@NonNull Permission permission) {
        Asker newValue = new Asker(this);
        newValue.mPermission = permission;
        return newValue;
    }

    /**
     * 设置启动的 {@link android.app.Activity}。
     *
     * @param activity 活动的 {@link android.app.Activity}，不能为 `null`。
     *
     * @return 权限请求器。
     */
    @CheckResult
    @NonNull
    public Asker with(@NonNull FragmentActivity activity) {
        Asker newValue = new Asker(this);
        newValue.mActivity = activity;
        return newValue;
    }

    // endregion

    // region Public APIs

    /**
     * 请求权限，{@link Callback} 将在相应的权限请求结果时回调。
     *
     * @param callback 回调监听器。
     */
    public void ask(@NonNull final Callback callback) {
        // Both fields are resolved through Optionals, each with an IllegalStateException supplier,
        // before AndPermission is touched. A missing value is therefore thrown from ask() itself
        // and never reaches the callback.
        final Permission permission = Optionals.optional(mPermission)
            .orThrowFrom(Exceptions.toSupplyIllegalStateException("There is no permission to ask."));
        final FragmentActivity activity = Optionals.optional(mActivity)
            .orThrowFrom(Exceptions.toSupplyIllegalStateException("Must asking permission with a activity."));
        final String permissionValue = permission.value();
        AndPermission.with(activity)
            .permission(permissionValue)
            .callback(new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    // A success report counts as granted only if its list holds this exact
                    // permission string; otherwise it is handed on as a denial.
                    if (grantPermissions.contains(permissionValue)) {
                        callback.onGranted(permission);
                    } else {
                        callback.onException(new PermissionDeniedException("Permission:" + permission + " is denied."));
                    }
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    // Any failure report becomes a denial, whatever the denied list contains.
                    callback.onException(new PermissionDeniedException("Permission:" + permission + " is denied."));
                }
            })
            .start();
    }

    // endregion

    // region Inner Class

    /**
     * 权限请求的结果回调监听器。
     */
    public interface Callback {

        /**
         * 所请求的权限被允许时触发。
         *
         * @param permission 所请求的权限。
         */
        void onGranted(@NonNull Permission permission);

        /**
         * 在请求过程中发生异常时触发。
         *
         * @param e 异常。
         */
        void onException(@NonNull Exception e);

    }

    // endregion

    // region Factory Method

    /**
     * 创建一个 {@code Android Permission Asker}
     *
     * @return AndroidPermissionAsker
     */
    @NonNull
    public static Asker ofInit() {
        // Both fields start null, so permission() and with() must be chained before ask().
        return new Asker();
    }

    // endregion

}
