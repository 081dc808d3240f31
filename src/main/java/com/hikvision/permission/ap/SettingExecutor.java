/*
 * Opens this app's details page in system settings from an Activity. The result returns to that
 * activity's onActivityResult with mRequestCode. cancel does nothing.
 */
package com.hikvision.permission.ap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;

/**
 * <p> Overlay the configuration Settings Executor. </p>
 */
class SettingExecutor implements SettingService {

    private Activity mContext;

    private int mRequestCode;

    SettingExecutor(@NonNull Activity context, int requestCode) {
        mContext = context;
        mRequestCode = requestCode;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI built from the activity's own package name selects this app's settings
        // page.
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        mContext.startActivityForResult(intent, mRequestCode);
    }

    @Override
    public void cancel() {
    }

}
