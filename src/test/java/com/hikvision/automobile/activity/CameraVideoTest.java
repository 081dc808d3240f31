package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.fragment.AlbumVideoFragment;
import com.hikvision.automobile.model.MediaFileModel;

import java.io.File;
import java.util.ArrayList;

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
        Host.waitFor("the card's state", () -> "normal".equals(GlobalConfiguration.sSDStatus));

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

        // Video album: the normal recordings, then the event tab (all recordings on this camera),
        // and a recording deleted on the camera.
        Host.click(main, R.id.btn_album_video);
        AlbumVideoDeviceActivity album = Host.next(AlbumVideoDeviceActivity.class);
        Host.waitFor("the normal recordings", () -> files(album) == 2);
        Host.click(album, R.id.dropdown_video);
        ((AdapterView<?>) Host.window(R.id.lv_param)).performItemClick(null, 1, 1);
        Host.waitFor("the event recordings too", () -> files(album) == 3);
        Host.click(album, R.id.btn_select);
        GridView grid = (GridView) Host.fragment(album, AlbumVideoFragment.class).getView().findViewById(R.id.file_grid_view);
        grid.performItemClick(grid.getChildAt(grid.getNumColumns()), grid.getNumColumns(), 0);
        Host.click(album, R.id.ib_delete);
        Host.confirm();
        Host.waitFor("two recordings left", () -> files(album) == 2);
        assertEquals(2, new File(Host.card, "NORMAL").list().length + new File(Host.card, "EVENT").list().length);
    }

    private static int files(AlbumVideoDeviceActivity album) {
        AlbumVideoFragment list = Host.fragment(album, AlbumVideoFragment.class);
        int files = 0;
        for (MediaFileModel file : list == null ? new ArrayList<MediaFileModel>() : list.getFileList()) {
            files += file.getPath() == null ? 0 : 1;
        }
        return files;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
