package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.fragment.AlbumVideoFragment;
import com.hikvision.automobile.fragment.HikPlayerFragment;
import com.hikvision.automobile.model.MediaFileModel;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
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
    public void loopPlaybackVideoAlbumAndPlayer() throws IOException {
        ByteBuffer track = ByteBuffer.allocate(3 * 48);
        for (int i = 0; i < 3; i++) {
            track.putShort(i * 48, (short) 0x5678);
            track.putInt(i * 48 + 16, 43236000 + i * 360);
            track.putInt(i * 48 + 20, 10872000 + i * 360);
        }
        Files.write(new File(Host.card, "NORMAL/20240102_080100.GPS").toPath(), track.array());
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
        assertFalse(new File(Host.card, "EVENT/20240102_080200.MP4").exists());

        // Video player: the newest recording plays, shows its GPS track, downloads to the phone,
        // is shared from there and is deleted on the camera.
        grid = (GridView) Host.fragment(album, AlbumVideoFragment.class).getView().findViewById(R.id.file_grid_view);
        grid.performItemClick(grid.getChildAt(grid.getNumColumns()), grid.getNumColumns(), 0);
        HikPlayActivity player = Host.next(HikPlayActivity.class);
        final View page = current(player).getView();
        page.findViewById(R.id.ib_center_play).performClick();
        Host.waitFor("the recording playing", () -> "00:01:00".equals(text(page, R.id.tv_total_time)));
        Host.click(player, R.id.ib_trajectory);
        Host.waitFor("the track on the map", () -> player.findViewById(R.id.rl_google_map).isShown());
        assertFalse(player.findViewById(R.id.rl_map_empty).isShown());
        Host.click(player, R.id.ib_download);
        final File download = new File(Config.EXTERNAL_PATH, "20240102_080100.MP4");
        Host.waitFor("the recording on the phone", () -> download.length() > 0 && Host.shows(player.getString(R.string.download_success_with_video_count, 1)));
        Host.click(player, R.id.ib_share);
        Host.confirm();
        Intent share = Host.nextShare();
        assertEquals("video/mp4", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/20240102_080100.MP4"));
        Host.click(player, R.id.ib_delete);
        Host.confirm();
        Host.waitFor("the recording deleted on the camera", () -> !new File(Host.card, "NORMAL/20240102_080100.MP4").exists());
    }

    private static HikPlayerFragment current(HikPlayActivity player) {
        for (Fragment page : player.getSupportFragmentManager().getFragments()) {
            if (page instanceof HikPlayerFragment && page.getUserVisibleHint()) {
                return (HikPlayerFragment) page;
            }
        }
        throw new AssertionError("No page shown");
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
