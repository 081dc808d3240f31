/*
 * Covers direct connection to the saved camera while the phone is joined to another network. The
 * picker row opens the entry screen, which leads to the Wi-Fi screen naming the camera's SSID. A
 * short password is refused with a message. A valid one is saved, the phone joins the camera's
 * network, the screen closes, and MainActivity shows the camera's SSID as its title.
 */
package com.hikvision.automobile.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.hikvision.at.Host;
import com.hikvision.at.dvr.fi.general.DvrPickerActivity;
import com.hikvision.at.dvr.fi.general.EntryActivity;
import com.hikvision.automobile.R;
import com.hikvision.automobile.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The saved camera's direct entry while the phone is on another Wi-Fi and knows no password for
 * the camera's: the user types it, the phone joins, and the camera connects.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiConnectActivityTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void passwordTypedJoinsTheCameraWifiAndConnects() {
        // The camera is added first, so the picker lists it at row 1.
        DvrPickerActivity picker = Host.addDvr();
        // Joining another network means the phone has no saved password for the camera's.
        Host.joinWifi("HomeNet");
        Host.clickRow((RecyclerView) picker.findViewById(com.hikvision.at.dvr.fi.R.id.recycler_view), 1,
                com.hikvision.at.dvr.fi.R.id.item);
        EntryActivity entry = Host.next(EntryActivity.class);
        Host.click(entry, com.hikvision.at.dvr.fi.R.id.layout_direct_conneciton);

        final WifiConnectActivity wifi = Host.next(WifiConnectActivity.class);
        assertTrue(((TextView) wifi.findViewById(R.id.tv_wifi_hint)).getText().toString().contains(Host.CAMERA_SSID));
        // "short" has fewer than eight characters and must be refused before any join.
        Host.type(wifi, R.id.et_wifi_password, "short");
        Host.click(wifi, R.id.btn_save);
        assertTrue(Host.shows(wifi.getString(R.string.wifi_password_too_short)));

        Host.type(wifi, R.id.et_wifi_password, "12345678");
        Host.click(wifi, R.id.btn_save);
        // Host joins the camera network with this password once Wi-Fi is enabled; the Wi-Fi screen
        // closes after that.
        Host.joinWhenEnabled(Host.CAMERA_SSID, "12345678");
        Host.waitFor("the Wi-Fi screen closed", wifi::isFinishing);
        // The password is stored under the SSID with an "_AES" suffix, and the stored value must
        // not be empty.
        assertFalse(PreferencesUtils.getString(wifi, Host.CAMERA_SSID + "_AES", "").isEmpty());
        MainActivity main = Host.next(MainActivity.class);
        final TextView title = main.findViewById(R.id.tv_camera_title);
        Host.waitFor("the connected camera", () -> Host.CAMERA_SSID.equals(title.getText().toString()));
    }
}
