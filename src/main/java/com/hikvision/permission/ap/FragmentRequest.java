/*
 * Asks the system for permissions on behalf of an activity. The setters store the request code,
 * permissions and callback, and start() then checks which permissions are still missing. When none
 * are missing, the callback succeeds at once; otherwise a PermissionFragment asks for just the
 * missing ones, and its result becomes onSucceed or onFailed after every permission is checked
 * again. The callback must be set before start() is called.
 */
package com.hikvision.permission.ap;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>{@link Request} that asks the system through a {@link PermissionFragment} added to the
 * activity, so the result comes back here and not to the activity.</p>
 */
class FragmentRequest implements Request {

    @NonNull
    private final Activity mActivity;

    /**
     * Passed back unchanged in both callbacks; it is 0 when requestCode() was never called.
     */
    private int mRequestCode;

    /**
     * Stays empty until permission() is called, so start() on a fresh request succeeds at once
     * with an empty list.
     */
    @NonNull
    private String[] mPermissions = new String[0];

    private RationaleListener mRationaleListener;

    private PermissionListener mCallback;

    FragmentRequest(@NonNull Activity activity) {
        mActivity = activity;
    }

    @NonNull
    @Override
    public Request requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    @NonNull
    @Override
    public Request permission(@NonNull @Size(min = 1L) String... permissions) {
        mPermissions = permissions;
        return this;
    }

    @NonNull
    @Override
    public Request rationale(RationaleListener rationale) {
        mRationaleListener = rationale;
        return this;
    }

    @Override
    public Request callback(PermissionListener callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public void start() {
        List<String> deniedPermissions = deniedPermissions();
        // Nothing to ask when every permission is granted already.
        if (deniedPermissions.isEmpty()) {
            mCallback.onSucceed(mRequestCode, Arrays.asList(mPermissions));
            return;
        }
        // This check runs only when something must actually be asked, so a plain Activity still
        // works while every permission is granted.
        if (!(mActivity instanceof FragmentActivity)) {
            throw new IllegalStateException(
                "Permissions are asked through a fragment, which needs a FragmentActivity.");
        }
        PermissionFragment fragment = PermissionFragment.builder()
            .permissions(deniedPermissions.toArray(new String[deniedPermissions.size()]))
            .asAttacher()
            .attachTo((FragmentActivity) mActivity);
        // The attacher commits asynchronously, so the listener is in place before onCreate asks.
        fragment.setPermissionListener(new PermissionFragment.PermissionListener() {
            @Override
            public void onRequestPermissionsResult(@NonNull String[] permissions,
                @NonNull int[] grantResults) {
                // The grantResults are ignored: the state is read again for every permission,
                // including those granted before start().
                dispatchResult();
            }
        });
    }

    /**
     * Reports to the callback from the state of every permission after the system request.
     */
    private void dispatchResult() {
        // Example: with permissions {A, B} and A already granted, the fragment asks only for B. If
        // B is then granted, onSucceed gets [A, B]; otherwise onFailed gets [B].
        List<String> deniedPermissions = deniedPermissions();
        if (deniedPermissions.isEmpty()) {
            mCallback.onSucceed(mRequestCode, Arrays.asList(mPermissions));
        } else {
            mCallback.onFailed(mRequestCode, deniedPermissions);
        }
    }

    @NonNull
    private List<String> deniedPermissions() {
        // Keeps the order of mPermissions, so the failure list follows the order the caller gave.
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission)
                != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

}
