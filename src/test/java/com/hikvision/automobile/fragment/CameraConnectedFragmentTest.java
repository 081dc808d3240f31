package com.hikvision.automobile.fragment;


import android.widget.CheckBox;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.constant.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The connected camera's screen: the preview's sound button switches the camera's sound and the
 * screen's check box follows; a photo taken lands in the phone's album. A camera that fails the
 * settings read still ends its connection with the controls on.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraConnectedFragmentTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void soundSwitchesBothWaysAndAPhotoReachesTheAlbum() {
        final MainActivity main = Host.connectDirect();
        final CheckBox sound = main.findViewById(R.id.cb_sound);
        Host.waitFor("the camera's sound state", sound::isChecked);

        CameraPreviewFragment preview = Host.fragment(main, CameraPreviewFragment.class);
        preview.getView().findViewById(R.id.ib_voice_switch).performClick();
        Host.waitFor("sound off", () -> !sound.isChecked());
        preview.getView().findViewById(R.id.ib_voice_switch).performClick();
        Host.waitFor("sound on again", sound::isChecked);

        final File album = new File(Config.IMG_DOWNLOAD_PATH);
        final String[] before = album.list();
        Host.click(main, R.id.btn_capture);
        Host.waitFor("the photo in the album", () -> {
            String[] now = album.list();
            return now != null && now.length == (before == null ? 0 : before.length) + 1
                    && String.join(",", now).contains(".JPG");
        });
    }

    @Test
    public void aFailedSettingsReadStillEndsTheConnection() {
        Host.camera.failNext(1);
        final MainActivity main = Host.connectDirectAndRead();
        Host.waitFor("the controls on", () -> main.findViewById(R.id.btn_capture).isEnabled());
    }
}
