package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.constant.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import standin.platform.Device;

/**
 * The bound camera's recordings on the remote time axis: a segment plays; a range downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeAxisPlaybackRemoteActivityTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void aSegmentPlaysAndARangeDownloads() throws IOException {
        Device car = Host.platform.device(Host.CAMERA_SERIAL, "C6", "ABCDEF");
        // A recording of today, which the axis opens on.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 1);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        final long start = today.getTimeInMillis();
        car.addVideo(1, 1, start, start + 120000, stream(120), Host.jpeg(64, 36, Color.GRAY));
        MainRemoteActivity main = Host.signInWithCamera("13900000005", "Secret123");

        Host.click(main, R.id.btn_playback);
        final TimeAxisPlaybackRemoteActivity axis = Host.next(TimeAxisPlaybackRemoteActivity.class);
        final View play = axis.findViewById(R.id.ib_center_play);
        // The axis opens at the end of the recordings; the user drags it back into them.
        final String end = new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(new Date(start + 120000));
        Host.waitFor("the recordings on the axis", () -> end.equals(((TextView) axis.findViewById(R.id.tv_time)).getText().toString()));
        drag(axis.findViewById(R.id.time_axis_view), 5);
        Host.waitFor("play enabled", play::isEnabled);
        Host.click(axis, R.id.ib_center_play);
        Host.waitFor("the segment playing", () -> axis.findViewById(R.id.iv_cover).getVisibility() == View.GONE);

        // Ten seconds from the point on the axis, saved to the phone.
        Host.click(axis, R.id.ib_download);
        Host.draw(axis);
        Host.click(axis, R.id.tv_save);
        final String done = axis.getString(R.string.download_success_with_video_count, 1);
        Host.waitFor("the download", () -> Host.shows(done));
        File[] videos = new File(Config.EXTERNAL_PATH).listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, videos.length);
        // The platform hands out the recording that holds the range.
        assertEquals(120 * 25 * 16, videos[0].length());
    }

    private static void drag(View view, float dx) {
        long now = SystemClock.uptimeMillis();
        float y = 20;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, MotionEvent.ACTION_MOVE, 400 + dx * i / 10, y, 0));
        }
        // Held still before lifting, so the axis does not fling on.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_MOVE, 400 + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1200, MotionEvent.ACTION_UP, 400 + dx, y, 0));
    }

    /**
     * A recording as the camera's player takes it: MPEG-PS packs, 25 a second.
     */
    private static byte[] stream(int seconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < seconds * 25; i++) {
            out.write(new byte[]{0, 0, 1, (byte) 0xBA, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, 0, 16);
        }
        return out.toByteArray();
    }
}
