/*
 * A headless fragment that carries the permission array in its arguments. During onCreate it does
 * one of two things: if a rationale listener is set, it reports whether any permission needs a
 * rationale; if only a permission listener is set, it requests the permissions. It removes itself
 * after it reports. Listeners are plain fields rather than arguments, so they must be set before
 * the fragment is added, and a recreated instance starts with both null.
 */
package com.hikvision.permission.ap;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.hikvision.app.AbsFragmentBuilder;
import com.hikvision.util.Objects;

public class PermissionFragment extends Fragment {

    private static final String PARAM_PERMISSIONS = "param:permissions";

    private static final String PARAM_RATIONALE_LISTENER = "param:rationaleListener";

    private static final String PARAM_PERMISSION_LISTENER = "param:permissionListener";

    private static final int REQUEST_CODE_PERMISSION = 402;

    private RationaleListener mRationaleListener;

    private PermissionListener mPermissionListener;

    public void setRationaleListener(RationaleListener rationaleListener) {
        mRationaleListener = rationaleListener;
    }

    public void setPermissionListener(PermissionListener permissionListener) {
        mPermissionListener = permissionListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are required; Builder.permissions() is what fills them.
        Bundle bundle = Objects.requireNonNull(getArguments());

        String[] permissions = bundle.getStringArray(PARAM_PERMISSIONS);

        // With no permission array, the fragment removes itself without calling any listener.
        if (permissions == null) {
            detach();
        } else {
            // The rationale listener takes precedence: when both listeners are set, only the
            // rationale answer is given and no request is made.
            if (mRationaleListener != null) {
                // The loop stops at the first permission that needs a rationale; for [A, B] where
                // A returns true, the result is true and B is never checked.
                boolean rationale = false;
                for (String permission : permissions) {
                    rationale = shouldShowRequestPermissionRationale(permission);
                    if (rationale) {
                        break;
                    }
                }
                mRationaleListener.onRationaleResult(rationale);
                detach();
            } else if (mPermissionListener != null) {
                // If neither listener is set, nothing is requested and the fragment is not removed
                // here.
                requestPermissions(permissions, REQUEST_CODE_PERMISSION);
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
        @NonNull String[] permissions,
        @NonNull int[] grantResults) {

        if (mPermissionListener != null) {
            // The request code is not checked; the raw arrays are forwarded as they are.
            mPermissionListener.onRequestPermissionsResult(permissions,
                grantResults);
        }

        // The fragment is removed even when no listener received the result.
        detach();

    }

    /**
     * Removal is skipped when there is no fragment manager. The commit allows state loss so it
     * still works after the host has saved its state.
     */
    private void detach() {
        //noinspection ConstantConditions
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction()
                .remove(this)
                .commitAllowingStateLoss();
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The builder sets only the permission array; listeners go through the setters.
     */
    public static class Builder extends AbsFragmentBuilder<PermissionFragment> {

        private Builder() {
        }

        public Builder permissions(String[] permissions) {
            arguments().putStringArray(PARAM_PERMISSIONS, permissions);
            return this;
        }

    }

    public interface PermissionListener {

        void onRequestPermissionsResult(@NonNull String[] permissions,
            @NonNull int[] grantResults);

    }

    public interface RationaleListener {

        void onRationaleResult(boolean rationale);

    }

}
