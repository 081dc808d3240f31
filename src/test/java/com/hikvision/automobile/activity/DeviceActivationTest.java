/*
 * Tests activation of a camera that starts out not activated. On a direct connection the app is
 * expected to open the activation input screen with recording disabled. The test then types the
 * same Wi-Fi password twice and commits. The camera should then be activated and hold its SSID and
 * that password in parameter set 304.
 */
package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A camera not activated yet: on connecting the app asks for the password of the camera's Wi-Fi,
 * which activates it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceActivationTest {

    static {
        Host.startStandIns(true);
        Host.camera.setActivated(false);
    }

    @Test
    public void theWifiPasswordActivatesTheCamera() {
        MainActivity main = Host.connectDirect();
        ParamsMultiInputActivity activation = Host.next(ParamsMultiInputActivity.class);
        assertEquals(activation.getString(R.string.device_activation), activation.getIntent().getStringExtra("param_title"));
        assertEquals(View.VISIBLE, activation.findViewById(R.id.tv_hint_1).getVisibility());
        // Recording stays disabled while activation is pending.
        assertFalse(main.findViewById(R.id.btn_record).isEnabled());

        Host.type(activation, R.id.et_wifi_password, "dashcam-2468");
        Host.type(activation, R.id.et_wifi_password_second, "dashcam-2468");
        Host.click(activation, R.id.btn_commit);
        // The input screen finishing marks the camera's reply; the parameter checks follow only
        // after that.
        Host.waitFor("the camera activated", activation::isFinishing);
        assertTrue(Host.camera.isActivated());
        assertEquals(Host.CAMERA_SSID, Host.camera.params(304).getString("ssid"));
        assertEquals("dashcam-2468", Host.camera.params(304).getString("passwd"));
        assertTrue(Host.shows(activation.getString(R.string.toast_wifi_success)));
    }
}
