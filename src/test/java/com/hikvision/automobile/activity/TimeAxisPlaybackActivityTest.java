package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.fragment.AlbumVideoFragment;
import com.hikvision.automobile.utils.PreferencesUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Time-axis playback on a camera that offers it: a date with recordings picked in the calendar
 * fills the axis, a segment of it plays and a range of it downloads to the phone's album.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeAxisPlaybackActivityTest {

    static {
        Host.startStandIns(true);
        Host.camera.setTimeAxis(true);
    }

    @Test
    public void pickDatePlayAndDownload() {
        MainActivity main = Host.connectDirect();
        Host.waitFor("the card's state", () -> "normal".equals(GlobalConfiguration.sSDStatus));
        Host.waitFor("the camera's capabilities", () -> PreferencesUtils.getBoolean(main, "last_support_time_axis", false));
        Host.click(main, R.id.btn_playback);
        final TimeAxisPlaybackActivity axis = Host.next(TimeAxisPlaybackActivity.class);

        // The calendar: back month by month to a day with recordings, which is picked.
        Host.click(axis, R.id.tv_date);
        Host.waitFor("the calendar", () -> Host.window(R.id.btn_sure) != null);
        View day = null;
        for (int month = 0; month < 48 && day == null; month++) {
            day = recordDay(Host.window(R.id.vp_calendar));
            if (day == null) {
                Host.window(R.id.ib_previous).performClick();
                Host.idle(50);
            }
        }
        day.performClick();
        Host.window(R.id.btn_sure).performClick();
        Host.waitFor("the axis filled", () -> axis.findViewById(R.id.ib_download).isShown());
        assertEquals("2024-01-02", ((TextView) axis.findViewById(R.id.tv_date)).getText().toString());

        // The axis stands at the end of the last recording: half a minute back (an hour spans
        // the axis), the second recording plays from there and the time runs on.
        final TextView time = axis.findViewById(R.id.tv_time);
        final View play = axis.findViewById(R.id.ib_center_play);
        assertFalse(play.isEnabled());
        slide(axis.findViewById(R.id.time_axis_view), axis.findViewById(R.id.time_axis_view).getWidth() * 30 / 3600f);
        Host.waitFor("play offered", play::isEnabled);
        assertEquals("08:01:30", time.getText().toString());
        Host.click(axis, R.id.ib_center_play);
        Host.waitFor("the segment playing", () -> "08:01:32".compareTo(time.getText().toString()) <= 0);
        assertFalse(axis.findViewById(R.id.iv_cover).isShown());
        assertFalse(axis.findViewById(R.id.pb_buffering).isShown());

        // Download mode: the ten seconds around that time go to the phone's album.
        Host.click(axis, R.id.ib_download);
        Host.draw(axis);
        Host.click(axis, R.id.tv_save);
        Host.waitFor("the download done", () -> Host.shows(axis.getString(R.string.download_success_with_video_count, 1)));
        // The phone keeps the media head and the ten seconds of the recording (25 packs of 141
        // bytes a second, as Host.record writes them); tapping the notice opens the phone's video
        // album, which lists it.
        final File[] downloads = new File(Config.EXTERNAL_PATH).listFiles((folder, name) -> name.endsWith(".mp4"));
        assertEquals(1, downloads.length);
        assertTrue(downloads[0].getName().startsWith("ch1_20240102_0801"));
        assertEquals(40 + 10 * 25 * 141, downloads[0].length());
        Host.window(R.id.rl_toast).performClick();
        final AlbumVideoLocalActivity album = Host.next(AlbumVideoLocalActivity.class);
        Host.waitFor("the download in the phone's album", () -> Host.fragment(album, AlbumVideoFragment.class) != null
                && Host.fragment(album, AlbumVideoFragment.class).getFileList().stream()
                .anyMatch(file -> downloads[0].getPath().equals(file.getPath())));
    }

    /**
     * The user slides a finger dx pixels right along the view (left when negative), holds it
     * still and lets go.
     */
    private static void slide(View view, float dx) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /**
     * A day cell of the calendar's month on screen that can be picked (only days with recordings
     * can).
     */
    private static View recordDay(View view) {
        if (view.getId() == R.id.tv_day && ((View) view.getParent()).isEnabled() && view.isShown()
                && view.getGlobalVisibleRect(new Rect())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View day = recordDay(((ViewGroup) view).getChildAt(i));
                if (day != null) {
                    return day;
                }
            }
        }
        return null;
    }
}
