/*
 * Checks that the permission asker reports an already granted permission at once, with no system
 * request, and otherwise hands the user's answer from a simulated permission dialog to the
 * callback. Each ask records its outcome in mResults in arrival order, so index 0 is the first
 * answer and index 1 the second. Robolectric plays the system: the shadow application holds the
 * grants and the shadow activity keeps the last request made.
 */
package com.hikvision.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AskerTest {

    private FragmentActivity mActivity;
    /**
     * Gets a Permission on a grant or the exception otherwise, in the order the callbacks run.
     * JUnit builds a new instance for each test, so every test starts with an empty list.
     */
    private final List<Object> mResults = new ArrayList<>();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void grantedPermissionIsReportedWithoutAsking() {
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(Permission.READ_PHONE_STATE.isGrantedIn(mActivity));
        Permission.READ_PHONE_STATE.make().with(mActivity).ask(recorder());
        // Null shows that no request reached the activity, so the grant was read directly.
        assertNull(shadowOf(mActivity).getLastRequestedPermission());
        assertEquals(Permission.READ_PHONE_STATE, mResults.get(0));
    }

    @Test
    public void askedPermissionReportsTheUsersAnswer() {
        Permission.READ_PHONE_STATE.make().with(mActivity).ask(recorder());
        answer(PackageManager.PERMISSION_DENIED);
        assertTrue(mResults.get(0) instanceof PermissionDeniedException);

        Permission.READ_PHONE_STATE.make().with(mActivity).ask(recorder());
        // The grant is set before the answer arrives, so the shadow's permission state agrees with
        // the GRANTED result handed back below.
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_PHONE_STATE);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(Permission.READ_PHONE_STATE, mResults.get(1));
    }

    /**
     * Lets the permission fragment ask the system, then hands the answer back as the system would.
     */
    private void answer(int grantResult) {
        // Runs work posted to the main looper, so the pending request is made before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grantResult});
        // Runs the looper again, so any callback posted while the result is handled reaches the
        // recorder before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @NonNull
    private Asker.Callback recorder() {
        return new Asker.Callback() {
            @Override
            public void onGranted(@NonNull Permission permission) {
                mResults.add(permission);
            }

            @Override
            public void onException(@NonNull Exception e) {
                mResults.add(e);
            }
        };
    }
}
