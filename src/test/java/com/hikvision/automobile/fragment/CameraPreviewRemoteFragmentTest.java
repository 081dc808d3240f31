package com.hikvision.automobile.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.MainRemoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.platform.Device;

/**
 * The live view of the bound camera over the platform, behind its SIM card's data gate.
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
        car.useData(1024 - 149);
        final MainRemoteActivity main = Host.signInWithCamera("13900000006", "Secret123");

        Host.click(main, R.id.ib_play);
        final String refusal = main.getString(R.string.preview_preview_start_fail_cause_by_insufficient_traffic);
        Host.waitFor("the refusal", () -> Host.shows(refusal));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ib_play).getVisibility());

        car.addSimOrder("Data 1 GB", "1 GB for a month", "3000", 1024, System.currentTimeMillis());
        Host.click(main, R.id.ib_play);
        Host.waitFor("the camera's picture", () -> main.findViewById(R.id.iv_cover).getVisibility() == View.GONE);
    }
}
