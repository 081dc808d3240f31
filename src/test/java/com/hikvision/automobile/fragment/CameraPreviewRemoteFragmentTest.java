package com.hikvision.automobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.MainRemoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.platform.Device;

import java.time.Duration;

/**
 * The live view of the bound camera over the platform, behind its SIM card's data gate, and a
 * recording of it whose countdown ends while the app is in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewRemoteFragmentTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void liveViewIsRefusedWithLittleDataLeftAndPlaysWithEnough() {
        Device car = Host.platform.device(Host.CAMERA_SERIAL, "C6", "ABCDEF");
        car.setSim("89860012345678901234", "14400001111", System.currentTimeMillis(), 1024, 4);
        // Uses all but 149 of the 1024 given to setSim, a remainder the app must judge too small
        // to start live view.
        car.useData(1024 - 149);
        final MainRemoteActivity main = Host.signInWithCamera("13900000006", "Secret123");

        Host.click(main, R.id.ib_play);
        final String refusal = main.getString(R.string.preview_preview_start_fail_cause_by_insufficient_traffic);
        Host.waitFor("the refusal", () -> Host.shows(refusal));
        // The play button stays visible because the refusal left the preview unstarted.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ib_play).getVisibility());

        // The order adds 1024 more to the same SIM, so the same click on the next line now plays.
        car.addSimOrder("Data 1 GB", "1 GB for a month", "3000", 1024, System.currentTimeMillis());
        Host.click(main, R.id.ib_play);
        // The cover hiding is taken as the sign that the camera's picture is showing.
        Host.waitFor("the camera's picture", () -> main.findViewById(R.id.iv_cover).getVisibility() == View.GONE);

        // a recording whose countdown ends while the user has pressed Home
        Host.click(main, R.id.btn_record);
        Host.waitFor("the countdown", () -> Host.fragment(main, EventRecordDialogFragment.class) != null);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause, save state and stop are called in the order Android uses when Home is pressed.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnSaveInstanceState(main, new Bundle());
        instrumentation.callActivityOnStop(main);
        // Runs the main looper's tasks over 11 seconds, so the countdown ends while the activity
        // is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        Host.waitFor("the countdown gone", () -> Host.fragment(main, EventRecordDialogFragment.class) == null);
    }
}
