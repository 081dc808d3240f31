package com.hikvision.permission;

import android.Manifest;
import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

/**
 * 应用所用的权限。
 */
public enum Permission {

    /**
     * 读取手机状态。
     */
    READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE),

    /**
     * 写外部存储。
     */
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    // region Variables

    @NonNull
    private final String mValue;

    // endregion

    // region Constructors

    Permission(@NonNull String value) {
        mValue = value;
    }

    // endregion

    // region Public APIs

    /**
     * 获得该权限在系统中的名称。
     *
     * @return 权限名称，如 {@code android.permission.READ_PHONE_STATE}。
     */
    @NonNull
    public String value() {
        return mValue;
    }

    /**
     * 该权限在指定的 {@link Context} 环境中是否已被允许。
     *
     * @param context 环境。
     *
     * @return 是否已被允许。
     */
    public boolean isGrantedIn(@NonNull Context context) {
        return Permissions.checkPermission(context, this) == PermissionState.GRANTED;
    }

    /**
     * 获得请求该权限的请求器。
     *
     * @return 已设置该权限的请求器。
     */
    @CheckResult
    @NonNull
    public Asker make() {
        return Permissions.asker().permission(this);
    }

    // endregion

}
