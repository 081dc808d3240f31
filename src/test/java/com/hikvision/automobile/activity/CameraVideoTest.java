package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The camera's recordings, reached from the connected camera: the loop playback list.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraVideoTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void loopPlaybackVideoAlbumAndPlayer() {
        MainActivity main = Host.connectDirect();

        // Loop playback: a row's play shows the recording's length and its progress, also after
        // the window is laid out again at another size.
        Host.click(main, R.id.btn_playback);
        HikPlaybackActivity playback = Host.next(HikPlaybackActivity.class);
        final ListView rows = (ListView) playback.findViewById(R.id.lv_video);
        Host.waitFor("the recordings listed", () -> rows.getChildCount() > 1);
        final View row = rows.getChildAt(0);
        row.findViewById(R.id.ib_center_play).performClick();
        Host.waitFor("the recording playing", () -> !"00:00:00".equals(text(row, R.id.tv_current_time)));
        assertEquals("00:01:00", text(row, R.id.tv_total_time));
        View window = playback.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        Host.idle(200);
        assertEquals("00:01:00", text(row, R.id.tv_total_time));
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_controller_bar).getVisibility());
        playback.onBackPressed();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
