package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.calverel.library.CalverelApi;
import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.utils.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A camera with old firmware, from the older start (splash, entry, guide): the main screen falls
 * back to the old protocol and shows the connected camera, kept on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityOldFirmwareTest {

    static {
        Host.startStandIns(false);
    }

    @Test
    public void oldFirmwareConnectsOverTheOldProtocol() throws Exception {
        Host.grantAll();
        Host.joinWifi(Host.CAMERA_SSID);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Host.next(EntryActivity.class);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Host.enterFromGuide(Host.next(GuideActivity.class));
        MainActivity main = Host.next(MainActivity.class);
        // The phone reports its Wi-Fi to the newly listening screen.
        Host.joinWifi(Host.CAMERA_SSID);

        // Connected, the screen's camera view is made anew.
        Host.waitFor("the connected camera", () -> Host.CAMERA_SSID.equals(
                ((TextView) main.findViewById(R.id.tv_camera_title)).getText().toString()));
        assertFalse(CalverelApi.getInstance().isNewProtocol());
        DeviceInfoDBModel row = DBUtil.getDbManager().selector(DeviceInfoDBModel.class).findFirst();
        assertEquals(Host.CAMERA_SSID, row.getSsid());
        assertFalse(row.getModel().isEmpty());
    }
}
