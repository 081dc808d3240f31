/*
 * Opens HorizontalLineActivity under Robolectric, finds the hint dialog by its class's simple name
 * used as the fragment tag, and taps its button. It then checks that the dialog is gone while the
 * screen stays open. idle drains the main looper, so fragment transactions and dialog shows posted
 * there have run before each check.
 */
package com.hikvision.automobile.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.HorizontalLineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The horizon line's hint dialog, opened by its screen, closes on "got it".
 */
@RunWith(RobolectricTestRunner.class)
public class DialogFragmentsTest {

    @Test
    public void guideLineHintShowsOnOpeningAndClosesOnGotIt() {
        HorizontalLineActivity line = Robolectric.buildActivity(HorizontalLineActivity.class).setup().get();
        idle();
        DialogFragment hint = shown(line, HorizontalLineHintDialogFragment.class.getSimpleName());
        hint.getDialog().findViewById(R.id.btn_known).performClick();
        idle();
        assertNull(shown(line, HorizontalLineHintDialogFragment.class.getSimpleName()));
        // Closing the hint must not close the screen behind it.
        assertFalse(line.isFinishing());
    }

    /**
     * Returns the dialog only if it is added and its Dialog is showing, otherwise null, so
     * assertNull covers both a removed dialog and a hidden one.
     */
    private static DialogFragment shown(FragmentActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.isAdded() && dialog.getDialog() != null && dialog.getDialog().isShowing()
                ? dialog : null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
