package com.hikvision.automobile.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.fragment.DeviceUpgradeDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The camera's firmware upgrade from the connected camera's screen: the platform offers a newer
 * release, the app downloads it and checks its MD5, uploads it to the camera and shows the
 * camera's result.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUpgradeActivityTest {

    private static final byte[] FIRMWARE = new byte[300 * 1024];

    static {
        Host.startStandIns(true);
        Arrays.fill(FIRMWARE, (byte) 0x5A);
        Host.platform.release(5, "DC-STANDIN", "V1.1.0", FIRMWARE, "Faster start", false);
    }

    @Test
    public void newFirmwareIsDownloadedCheckedAndUploaded() throws Exception {
        MainActivity main = Host.connectDirectAndRead();
        Host.click(main, R.id.btn_camera_upgrade);
        DeviceUpgradeActivity upgrade = Host.next(DeviceUpgradeActivity.class);
        Host.waitFor("the new firmware", () -> upgrade.findViewById(R.id.ll_new_firmware).getVisibility() == View.VISIBLE);
        assertEquals("V1.1.0", ((TextView) upgrade.findViewById(R.id.tv_update_version)).getText().toString());

        Host.click(upgrade, R.id.btn_download);
        Host.waitFor("the download checked", () -> Host.shows(upgrade.getString(R.string.firmware_download_success)));
        final File received = new File(Host.card, "UPGRADE.BIN");
        Host.waitFor("the firmware on the camera", () -> received.length() == FIRMWARE.length);
        assertArrayEquals(FIRMWARE, Files.readAllBytes(received.toPath()));
        // the camera's result: the dialog lets the user close it
        final DeviceUpgradeDialogFragment dialog = Host.fragment(upgrade, DeviceUpgradeDialogFragment.class);
        Host.waitFor("the upgrade done", () -> dialog.getView().findViewById(R.id.btn_sure).isEnabled());
    }
}
