package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calverel.library.CalverelApi;
import com.hikvision.at.Host;
import com.hikvision.at.dvr.fi.general.DvrPickerActivity;
import com.hikvision.at.dvr.fi.general.EntryActivity;
import com.hikvision.automobile.R;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.platform.PlatformServer;

/**
 * Direct mode over the new protocol: the saved camera's direct entry connects, the camera's row,
 * settings and capabilities are kept; disconnect closes the screen; at a later start away from the
 * camera, the saved camera is reported to platform 1 once the cellular network is up.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDirectTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void connectsKeepsTheCameraDisconnectsAndReportsItLater() throws Exception {
        final MainActivity main = Host.connectDirect();
        final TextView title = main.findViewById(R.id.tv_camera_title);
        Host.waitFor("the camera's capabilities", () -> PreferencesUtils.getObjFromSp(main,
                FirmwareUtil.getInstance(main).getFirmInfo(), "device_capabilities") != null);
        assertEquals(Host.CAMERA_SSID, title.getText().toString());
        DeviceInfoDBModel row = DBUtil.getDbManager().selector(DeviceInfoDBModel.class).findFirst();
        assertEquals(Host.CAMERA_SSID, row.getSsid());
        assertFalse(row.getSerialNum().isEmpty());
        assertFalse(row.getModel().isEmpty());
        assertEquals("on", GlobalConfiguration.sVoiceStatus);
        assertFalse(GlobalConfiguration.sResolution.isEmpty());

        Host.click(main, R.id.btn_disconnect);
        assertTrue(main.isFinishing());
        Host.waitFor("the session closed", () -> !CalverelApi.getInstance().isConnected());
        // The entry screen, still open under the main screen, opened the first-run guide 1.5 s
        // after it came up, as it does on a phone; the user leaves the guide.
        Host.next(GuideActivity.class).onBackPressed();

        // Later, away from the camera, with a platform that knows nothing of this phone yet.
        Host.joinWifi("HomeNet");
        Host.platform.stop();
        Host.platform = PlatformServer.start();
        DvrPickerActivity picker = (DvrPickerActivity) Host.launch();
        Host.clickRow((RecyclerView) picker.findViewById(com.hikvision.at.dvr.fi.R.id.recycler_view), 1,
                com.hikvision.at.dvr.fi.R.id.item);
        Host.next(EntryActivity.class);
        Host.next(MainActivity.class);
        Host.waitFor("the saved camera reported", () -> Host.platform.camerasOf(Host.PHONE_ID).contains(row.getSerialNum()));
    }
}
