/*
 * Lays files in Config.EXTERNAL_PATH, with one of them already saved as a row, and runs
 * moveLocalFilesToDatabase twice. It then checks the rows it made. moveAndWait blocks until the
 * listener reports and idles the main looper on each pass, so a callback posted there can run.
 * clearAlbum runs before and after each test and empties both the folder and the database, because
 * both outlive a single test.
 */
package com.hikvision.automobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.model.MediaFileDBModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.ex.DbException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Photos and videos lying in the album folder are entered into the database with the files
 * beside them, once.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void clearAlbum() {
        // The album folder and xUtils' open database outlive a test in this process.
        FileUtil.deleteFolderFile(Config.EXTERNAL_PATH);
        DBUtil.clearDaoConfig();
    }

    @Test
    public void localFilesAreMovedIntoTheDatabaseWithTheirThumbnailAndTrack() throws Exception {
        // From the name 20240105_081500_0001 the start time must come out as 2024-01-05 08:15:00.
        // The THM and GPS files with the same base name become its thumbnail and track.
        String video = write("20240105_081500_0001.MP4");
        write("20240105_081500_0001.THM");
        write("20240105_081500_0001.GPS");
        // SC_20240106_120000123 must give 2024-01-06 12:00:00, with the trailing 123 dropped.
        String photo = write("SC_20240106_120000123.jpg");
        // A file of another kind, which must not get a row.
        write("notes.txt");
        // Already known: entered by the screen that saved it.
        String known = write("VC_20240107_090000.mp4");
        MediaFileDBModel knownModel = new MediaFileDBModel();
        knownModel.setFilePath(known);
        knownModel.setType(5);
        // This row is saved before any move, so a duplicate would raise the count checked below.
        DBUtil.getDbManager().save(knownModel);

        moveAndWait();
        // The second run shows that entry happens once: the count stays the same.
        moveAndWait();

        MediaFileDBModel videoModel = DBUtil.getFileByPath(video);
        assertEquals(5, videoModel.getType());
        assertEquals(Config.EXTERNAL_PATH + "/20240105_081500_0001.THM", videoModel.getThumbPath());
        assertEquals(Config.EXTERNAL_PATH + "/20240105_081500_0001.GPS", videoModel.getGpsPath());
        assertEquals("2024-01-05 08:15:00", videoModel.getStartTime());
        MediaFileDBModel photoModel = DBUtil.getFileByPath(photo);
        assertEquals(4, photoModel.getType());
        assertEquals("2024-01-06 12:00:00", photoModel.getStartTime());
        List<MediaFileDBModel> all = DBUtil.getDbManager().selector(MediaFileDBModel.class).findAll();
        // Three rows: the video, the photo and the known file. The THM, GPS and txt files get
        // none, and neither run adds a duplicate.
        assertEquals(3, all.size());
    }

    private String write(String name) throws IOException {
        File file = new File(Config.EXTERNAL_PATH, name);
        // Creation must succeed, so a file left over from another test would fail here; clearAlbum
        // prevents that.
        assertTrue(FileUtil.createNewFile(file.getPath()));
        return file.getPath();
    }

    private void moveAndWait() throws InterruptedException, DbException {
        final AtomicBoolean finished = new AtomicBoolean();
        FileUtil.moveLocalFilesToDatabase(mContext, new FileUtil.IMoveToDatabaseListener() {
            @Override
            public void onMoveFinished() {
                finished.set(true);
            }
        });
        // The listener has 10 seconds; if it never fires, the assertion at the end fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (!finished.get() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(finished.get());
    }
}
