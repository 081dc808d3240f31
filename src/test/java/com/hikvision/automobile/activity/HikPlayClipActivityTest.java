/*
 * Cuts a piece from a saved video through the real player and clip screens, with Robolectric
 * shadows supplying the video's length, track samples and a frame. savedVideo writes a file and
 * its database row. clipIntentFromPlayer opens the player and captures the intent its edit button
 * starts, and each test builds the clip screen from that intent. The first test picks a 30 s
 * length and a 10 s start, then checks the written file, thumbnail, row and toast. The second
 * checks the refusal of a too-short video and the failure on a video without a track, and both
 * poll with sleeps between looper idles while the cut completes.
 */
package com.hikvision.automobile.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.SeekBar;

import com.hikvision.automobile.R;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.fragment.VideoClipDurationPickerFragment;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The clip screen, opened from the player's edit button of a saved video: the piece chosen by
 * length and start becomes a video of the local album, named after its own start time; a video it
 * cannot cut is refused with the reason.
 */
@RunWith(RobolectricTestRunner.class)
public class HikPlayClipActivityTest {

    /**
     * Every saved row gets this start, and the first test's file name carries the same time, so a
     * piece's name follows from it plus the chosen start offset.
     */
    private static final String START_TIME = "2024-01-02 03:04:05";

    @Test
    public void chosenPieceBecomesAnAlbumVideo() throws Exception {
        String path = savedVideo("20240102_030405.mp4", 60);
        byte[] samples = new byte[4096];
        Arrays.fill(samples, (byte) 7);
        // The extractor shadow only knows tracks registered for this data source; the piece's
        // bytes must equal these 4096 samples.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createVideoFormat("video/avc", 320, 240), samples);
        Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        // 10,000,000 µs is 10 s, the start set on the seek bar below, so a frame exists at the
        // piece's start for its thumbnail.
        ShadowMediaMetadataRetriever.addFrame(path, 10_000_000L, frame);

        HikPlayClipActivity clip = Robolectric.buildActivity(HikPlayClipActivity.class,
                clipIntentFromPlayer(path)).setup().get();

        clip.findViewById(R.id.rl_clip_duration).performClick();
        // Idling runs the fragment commit, so the duration picker can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) clip.getSupportFragmentManager()
                .findFragmentByTag(VideoClipDurationPickerFragment.class.getSimpleName());
        picker.getDialog().findViewById(R.id.rl_30s).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar sbClipStart = (SeekBar) clip.findViewById(R.id.sb_clip_start);
        // A 60 s video minus the 30 s piece leaves 30 s of possible starts.
        assertEquals(30, sbClipStart.getMax());
        sbClipStart.setProgress(10);

        clip.findViewById(R.id.btn_clip).performClick();
        waitUntilFinishing(clip);

        // 03:04:05 plus the 10 s start gives 03:04:15, and the chosen 30 s length is appended.
        File piece = new File(Config.EXTERNAL_PATH, "20240102_030415_30s.mp4");
        assertArrayEquals(samples, Files.readAllBytes(piece.toPath()));
        assertTrue(new File(FileUtil.getThumbPathWithThm(piece.getPath())).exists());
        MediaFileDBModel row = DBUtil.getFileByPath(piece.getPath());
        assertNotNull(row);
        assertEquals(5, row.getType());
        // The row's start time is the source's start moved by the same 10 s.
        assertEquals("2024-01-02 03:04:15", row.getStartTime());
        assertEquals(clip.getString(R.string.scr_clip_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoItCannotCutIsRefusedWithTheReason() throws Exception {
        // Shorter than the shortest piece.
        String shortVideo = savedVideo("20240102_040000.mp4", 12);
        HikPlayClipActivity clip = Robolectric.buildActivity(HikPlayClipActivity.class,
                clipIntentFromPlayer(shortVideo)).setup().get();
        assertTrue(clip.isFinishing());
        // 12 s is below the 15 s shortest piece named in the refusal, so the screen finishes
        // during setup.
        assertEquals(clip.getString(R.string.scr_clip_too_short, 15), ShadowToast.getTextOfLatestToast());

        // No track to copy: nothing is kept and the screen stays for another try.
        String noTrack = savedVideo("20240102_050000.mp4", 40);
        clip = Robolectric.buildActivity(HikPlayClipActivity.class, clipIntentFromPlayer(noTrack)).setup().get();
        clip.findViewById(R.id.btn_clip).performClick();
        // A re-enabled button marks the end of the failed attempt; the loop gives up after 200
        // rounds of 25 ms, about 5 s.
        for (int i = 0; i < 200 && !clip.findViewById(R.id.btn_clip).isEnabled(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(clip.getString(R.string.scr_clip_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(clip.isFinishing());
        // The failed cut must leave no piece file under this name in the album folder.
        assertFalse(new File(Config.EXTERNAL_PATH, "20240102_050000_15s.mp4").exists());
    }

    /**
     * A video of the local album, as the player finds it in the database.
     */
    private static String savedVideo(String name, int seconds) throws IOException {
        File file = new File(Config.EXTERNAL_PATH, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The contents are zeros, and the length comes from the duration metadata below, where
            // 60 s gives "60000" ms.
            out.write(new byte[seconds * 1000]);
        }
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(seconds * 1000));
        MediaFileDBModel row = new MediaFileDBModel();
        row.setFilePath(path);
        row.setFileName(name);
        row.setStartTime(START_TIME);
        // This is the same type the player is opened with in clipIntentFromPlayer.
        row.setType(5);
        try {
            DBUtil.getDbManager().save(row);
        } catch (Exception e) {
            // save throws a checked exception; wrapping it keeps the signature to IOException and
            // still fails the test.
            throw new AssertionError(e);
        }
        return path;
    }

    /**
     * Plays the video and taps the player's edit button; returns the screen it starts.
     */
    private static Intent clipIntentFromPlayer(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra(HikPlayActivity.PARAM_FILE_PATH, path)
                .putExtra(HikPlayActivity.PARAM_TYPE, 5);
        HikPlayActivity player = Robolectric.buildActivity(HikPlayActivity.class, intent).setup().get();
        // Idling lets the player finish the work it posted at start-up before the edit button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        player.findViewById(R.id.ib_edit).performClick();
        // The shadow records started intents without launching them, so the test builds the clip
        // screen from the captured intent itself.
        Intent toClip = shadowOf(player).getNextStartedActivity();
        assertEquals(HikPlayClipActivity.class.getName(), toClip.getComponent().getClassName());
        return toClip;
    }

    private static void waitUntilFinishing(HikPlayClipActivity clip) throws InterruptedException {
        // The loop runs at most 200 rounds of 25 ms, and the assertion after it fails if the
        // screen still hasn't finished.
        for (int i = 0; i < 200 && !clip.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(clip.isFinishing());
    }
}
