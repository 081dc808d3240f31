package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.constant.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.io.File;
import java.io.IOException;

import standin.platform.Device;

/**
 * The photos the bound camera holds on the platform: listed, viewed and downloaded to the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumImageRemoteActivityTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void listViewAndDownload() throws IOException {
        Device car = Host.platform.device(Host.CAMERA_SERIAL, "C6", "ABCDEF");
        // Both photos are green but differ in width, 80 and 96, so the viewer and the download can
        // be told apart by size. This one is a minute newer.
        car.addPhoto(1, System.currentTimeMillis() - 60000, Host.jpeg(80, 54, Color.GREEN));
        car.addPhoto(1, System.currentTimeMillis(), Host.jpeg(96, 54, Color.GREEN));
        MainRemoteActivity main = Host.signInWithCamera("13900000004", "Secret123");

        Host.click(main, R.id.ib_album);
        final AlbumImageRemoteActivity album = Host.next(AlbumImageRemoteActivity.class);
        // firstPhoto stays -1 until the grid has an adapter with an enabled cell, so this waits
        // for the listing.
        Host.waitFor("the photos", () -> firstPhoto(album) >= 0);
        GridView grid = album.findViewById(R.id.file_grid_view);
        int newest = firstPhoto(album);
        // getChildAt takes an index among the visible children, so the adapter position is shifted
        // by the first visible position. The test expects the newest photo in the first enabled
        // cell.
        grid.performItemClick(grid.getChildAt(newest - grid.getFirstVisiblePosition()), newest, 0);
        final ImageViewActivity viewer = Host.next(ImageViewActivity.class);
        // The check compares ratios without division: width*54 against height*96. A 96x54 drawable
        // gives 5184 - 5184 = 0 and passes. An 80x54 one gives 4320 - 5184 = -864 and fails; the
        // margin of 96 allows rounding after scaling.
        Host.waitFor("the photo shown", () -> {
            View page = ((ViewPager) viewer.findViewById(R.id.vp_image)).getChildAt(0);
            Drawable photo = page instanceof ImageView ? ((ImageView) page).getDrawable() : null;
            // Scaled to the page: the newest photo's 96:54, not the other's 80:54.
            return photo != null && Math.abs(photo.getIntrinsicWidth() * 54 - photo.getIntrinsicHeight() * 96) < 96;
        });

        // Select mode is turned on first, so the second click on the same cell marks the photo
        // instead of opening the viewer.
        Host.click(album, R.id.btn_select);
        grid.performItemClick(grid.getChildAt(newest - grid.getFirstVisiblePosition()), newest, 0);
        Host.click(album, R.id.ib_download);
        final String done = album.getString(R.string.download_success_with_photo_count, 1);
        Host.waitFor("the download", () -> Host.shows(done));
        // Only .jpg names are counted, so exactly one file means one photo was saved; a width of
        // 96 shows it is the newer photo.
        File[] jpegs = new File(Config.IMG_DOWNLOAD_PATH).listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, jpegs.length);
        assertEquals(96, BitmapFactory.decodeFile(jpegs[0].getPath()).getWidth());
    }

    /**
     * The grid's cell of the first photo, or -1 while none is shown.
     */
    private static int firstPhoto(AlbumImageRemoteActivity album) {
        GridView grid = album.findViewById(R.id.file_grid_view);
        // Returns -1 before the grid or its adapter exists, so the method can be polled from
        // waitFor.
        if (grid == null || grid.getAdapter() == null) {
            return -1;
        }
        // A fixed 1080x1920 layout gives the grid its children, which the click above reaches
        // through getChildAt.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Disabled cells are skipped; if cell 0 is disabled and cell 1 enabled, the result is 1.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().isEnabled(i)) {
                return i;
            }
        }
        return -1;
    }
}
