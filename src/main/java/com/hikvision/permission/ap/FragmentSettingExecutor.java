/*
 * Opens this app's details page in system settings, launched from a Fragment. The result comes
 * back to that fragment's onActivityResult with mRequestCode. cancel does nothing.
 */
package com.hikvision.permission.ap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/**
 * <p> Overlay the configuration Settings Executor. </p>
 */
class FragmentSettingExecutor implements SettingService {

    private Fragment mFragment;

    private int mRequestCode;

    FragmentSettingExecutor(@NonNull Fragment fragment, int requestCode) {
        this.mFragment = fragment;
        this.mRequestCode = requestCode;
    }

    @Override
    public void execute() {
        // The fragment must be attached, because its activity supplies the package name for the
        // package: URI.
        Activity context = mFragment.getActivity();
        if (context == null)
            throw new RuntimeException(
                "This fragment must be attached to Activity.");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        // Starting from the fragment rather than its activity routes the result to the fragment.
        mFragment.startActivityForResult(intent, mRequestCode);
    }

    @Override
    public void cancel() {
    }
}
