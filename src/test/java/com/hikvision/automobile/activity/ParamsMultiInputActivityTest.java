/*
 * Runs one long scenario through the settings screen's card lock, card format, platform and reset
 * rows against the camera that Host exposes as Host.camera. For each lock or unlock pass,
 * openSettings reopens settings from mMain and waits for the expected card state, and cancelDialog
 * afterwards clears the dialog and closes settings. State carries from step to step: the card's
 * locked flag and the params stored on the camera decide what each later step expects. The steps
 * therefore cannot be reordered or run alone. Passwords and platform fields are entered on a
 * ParamsMultiInputActivity, and the test waits for it to finish before asserting on the camera.
 */
package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.utils.TranslateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The camera's settings screen, the rows that take their input on the multi-input screen: the
 * memory card locked with a password (a wrong one refused), then formatted; the monitoring
 * platform; a reset to the defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class ParamsMultiInputActivityTest {

    static {
        // Runs once when the class loads, so Host.startStandIns(true) has taken effect before the
        // test's first connection.
        Host.startStandIns(true);
    }

    /**
     * The main screen from the first connection, kept so that each openSettings call can reopen
     * settings from it.
     */
    private MainActivity mMain;

    @Test
    public void cardLockFormatPlatformAndReset() {
        // Connects and reads once, before any settings step; every later openSettings call clicks
        // on this activity.
        mMain = Host.connectDirectAndRead();

        // the card is locked with a password
        SettingActivity setting = openSettings("unlocked");
        // With the card unlocked, the row opens the form with two password fields, and both get
        // the same value; after the commit the screen finishes and the card reads locked.
        Host.click(setting, R.id.rl_sd_lock);
        ParamsMultiInputActivity lock = Host.next(ParamsMultiInputActivity.class);
        Host.type(lock, R.id.et_psd, "246810");
        Host.type(lock, R.id.et_psd_2, "246810");
        Host.click(lock, R.id.btn_commit);
        Host.waitFor("the card locked", lock::isFinishing);
        assertTrue(Host.camera.isCardLocked());
        // Hands the lock screen's result back to settings, which then shows a dialog that
        // cancelDialog dismisses before settings is reopened.
        Host.returnResult(lock, setting);
        cancelDialog(setting);

        // a wrong password is refused, the right one unlocks it
        setting = openSettings("locked");
        // With the card now locked, the same row opens the form again, and its first field gets a
        // password that differs from the one set above.
        Host.click(setting, R.id.rl_sd_lock);
        ParamsMultiInputActivity unlock = Host.next(ParamsMultiInputActivity.class);
        Host.type(unlock, R.id.et_psd, "135790");
        Host.click(unlock, R.id.btn_commit);
        Host.waitFor("the refusal", () -> Host.shows("Password is not correct."));
        // The refusal leaves the form open and the card locked, so the right password can be
        // retried on the same screen.
        assertFalse(unlock.isFinishing());
        assertTrue(Host.camera.isCardLocked());
        Host.type(unlock, R.id.et_psd, "246810");
        Host.click(unlock, R.id.btn_commit);
        Host.waitFor("the card unlocked", unlock::isFinishing);
        assertFalse(Host.camera.isCardLocked());
        Host.returnResult(unlock, setting);
        cancelDialog(setting);

        // formatting empties the card
        setting = openSettings("unlocked");
        // Format runs from the settings screen opened in the unlocked state, behind a
        // confirmation.
        Host.click(setting, R.id.rl_sd_format);
        Host.confirm();
        // Waits until NORMAL on Host.card lists nothing, then checks PHOTO once with no further
        // wait.
        Host.waitFor("the card empty", () -> new File(Host.card, "NORMAL").list().length == 0);
        assertEquals(0, new File(Host.card, "PHOTO").list().length);

        // the monitoring platform, which reported no platform type
        Host.click(setting, R.id.rl_platform_config);
        ParamsMultiInputActivity platform = Host.next(ParamsMultiInputActivity.class);
        // Waits until the IP field is inflated and the loading message no longer shows before the
        // type row is read.
        Host.waitFor("the platform read", () -> platform.findViewById(R.id.platform_ip) != null
                && !Host.shows(platform.getString(R.string.get_param_loading)));
        // The type row stays hidden when the camera reports no type, and the params written below
        // carry no type key either.
        assertEquals(View.GONE, platform.findViewById(R.id.rl_platform_type).getVisibility());
        Host.click(platform, R.id.platform_enable);
        Host.type(platform, R.id.platform_ip, "127.0.0.1");
        Host.type(platform, R.id.platform_id, "DC0001");
        // a port past the int range is refused with the port hint, and the screen stays
        Host.type(platform, R.id.platform_port, "99999999999");
        Host.click(platform, R.id.btn_commit);
        // The port hint is checked at once, with no wait, while the screen is still open.
        assertTrue(Host.shows(platform.getString(R.string.input_port)));
        assertFalse(platform.isFinishing());
        Host.type(platform, R.id.platform_port, "7660");
        Host.click(platform, R.id.btn_commit);
        Host.waitFor("the platform set", platform::isFinishing);
        // Reads back what the commit stored on the camera: enable 1 from the switch click, plus
        // the typed IP, port and ID, and no type.
        JSONObject set = Host.camera.params(701);
        assertEquals(1, set.getIntValue("enable"));
        assertEquals("127.0.0.1", set.getString("ip"));
        assertEquals(7660, set.getIntValue("port"));
        assertEquals("DC0001", set.getString("id"));
        assertFalse(set.containsKey("type"));

        // a reset brings the defaults back, and the camera restarts
        Host.click(setting, R.id.rl_reset);
        Host.confirm();
        Host.waitFor("the camera restarted", () -> Host.camera.reboots() == 1);
        assertEquals("", Host.camera.params(701).getString("ip"));
    }

    /**
     * Opens settings from mMain and waits until the card row's text equals cardStatus passed
     * through TranslateUtil.translateToCN; for example, "locked" is expected right after the lock
     * pass.
     */
    private SettingActivity openSettings(final String cardStatus) {
        Host.click(mMain, R.id.btn_camera_setting);
        final SettingActivity setting = Host.next(SettingActivity.class);
        Host.waitFor("the card " + cardStatus, () -> TranslateUtil.translateToCN(cardStatus, setting)
                .equals(((TextView) setting.findViewById(R.id.tv_sd_lock)).getText().toString()));
        return setting;
    }

    /**
     * Waits for the HikDialogFragment that settings shows after a lock result, taps its cancel
     * button, then finishes settings and idles 100 ms so the next openSettings starts from the
     * main screen.
     */
    private static void cancelDialog(SettingActivity setting) {
        Host.waitFor("a dialog", () -> Host.fragment(setting, HikDialogFragment.class) != null);
        Host.fragment(setting, HikDialogFragment.class).getView().findViewById(R.id.dialog_cancel).performClick();
        setting.finish();
        Host.idle(100);
    }
}
