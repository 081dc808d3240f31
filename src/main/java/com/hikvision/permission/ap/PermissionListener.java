package com.hikvision.permission.ap;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Listener callbacks.
 */
public interface PermissionListener {

    /**
     * Authorization successful.
     *
     * @param requestCode  request code.
     * @param grantPermissions Have to pass permissions.
     */
    void onSucceed(int requestCode, @NonNull List<String> grantPermissions);

    /**
     * Authorization failure.
     *
     * @param requestCode request code.
     */
    void onFailed(int requestCode, @NonNull List<String> deniedPermissions);

}
