package com.hikvision.automobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.constant.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.TimeZone;

/**
 * The connected camera's screen: the phone's time zone reaches the camera, the live view shows
 * the camera's stream and a recording of it is kept on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewFragmentTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void liveViewShowsTheStreamAndRecordingLeavesAClip() throws Exception {
        // the phone is in another time zone than the camera
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        MainActivity main = Host.connectDirect();
        // which it tells the camera once it has read the camera's time capabilities
        Host.waitFor("the time zone sent", () -> Host.camera.timeZone().startsWith("GMT+09:00,"));

        Host.waitFor("the preview", () -> Host.fragment(main, CameraPreviewFragment.class) != null
                && Host.fragment(main, CameraPreviewFragment.class).getView() != null);
        Host.waitFor("the camera read", () -> !Host.shows(main.getString(R.string.connect_to_device)));
        final CameraPreviewFragment preview = Host.fragment(main, CameraPreviewFragment.class);
        preview.getView().findViewById(R.id.ib_play).performClick();
        // the cover goes once the player shows the first picture of the stream
        Host.waitFor("the live picture", () -> preview.getView().findViewById(R.id.iv_cover).getVisibility() != View.VISIBLE);

        Host.click(main, R.id.btn_record);
        for (int second = 0; second < 11; second++) {
            Host.idle(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        File[] clips = new File(Config.EXTERNAL_PATH).listFiles((dir, name) -> name.startsWith("VC_") && name.endsWith(".mp4"));
        assertEquals(1, clips.length);
        assertTrue("the clip holds the stream", clips[0].length() > 40);
    }
}
