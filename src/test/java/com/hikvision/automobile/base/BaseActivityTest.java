/*
 * Uses GuideActivity as a concrete BaseActivity to check its link broadcasts. A progress dialog is
 * shown first. A "connect_success" broadcast must remove it, and a "connect_error" broadcast must
 * raise a HikDialogFragment with the failure text and a retry button. The main looper is idled
 * after each step, so the fragment transactions and broadcast receivers run before the checks.
 */
package com.hikvision.automobile.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.GuideActivity;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.fragment.LoadingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The device link broadcasts reach every screen: a started session closes the "connecting"
 * progress, a failed one offers to try again.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void sessionStartClosesTheProgressAndAFailureOffersARetry() {
        // setup() takes the activity through create, start and resume, so its receivers are
        // registered before any broadcast.
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The progress is shown with the "connecting" text and 30000 as its second argument.
        activity.showCustomProgressDialog(activity.getString(R.string.connect_to_device), 30000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(isShown(activity, LoadingFragment.TAG));

        // The actions are plain strings, which the base activity must listen for under exactly
        // these names.
        activity.sendBroadcast(new Intent("connect_success"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(isShown(activity, LoadingFragment.TAG));

        activity.sendBroadcast(new Intent("connect_error"));
        shadowOf(Looper.getMainLooper()).idle();
        // The failure dialog is found by the tag equal to its class's simple name.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(HikDialogFragment.class.getSimpleName());
        assertEquals(activity.getString(R.string.dialog_content_connect_device_failed),
                ((TextView) dialog.getView().findViewById(R.id.confirm_content)).getText().toString());
        assertEquals(activity.getString(R.string.retry),
                ((TextView) dialog.getView().findViewById(R.id.dialog_confirm)).getText().toString());
    }

    /**
     * A fragment counts as shown only if it is found by its tag and is still added. A missing
     * fragment gives false.
     */
    private static boolean isShown(BaseActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isAdded();
    }
}
