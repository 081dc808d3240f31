/*
 * Tests the photo flows of a directly connected camera. The camera album lists the camera's
 * photos, and the viewer downloads, shares and deletes one of them. The album then downloads and
 * deletes the other, and the phone album opens and deletes a downloaded copy. The camera's storage
 * is the directory Host.card, so a deletion on the camera is checked as a missing file there, and
 * a download as a file under Config.EXTERNAL_PATH. The steps depend on each other: the phone album
 * expects both downloads, and the camera's PHOTO folder must end empty.
 */
package com.hikvision.automobile.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.GridView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.fragment.AlbumImageFragment;
import com.hikvision.automobile.fragment.MeFragment;
import com.hikvision.automobile.model.MediaFileModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The camera's photos, reached from the connected camera, and the photos on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPhotoTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void photoAlbumViewerAndPhoneAlbum() {
        MainActivity main = Host.connectDirect();
        // sSDStatus is a static field filled in after connecting; the album is opened only once it
        // reads "normal".
        Host.waitFor("the card's state", () -> "normal".equals(GlobalConfiguration.sSDStatus));

        // Photo album: the camera's two photos are listed; the newest opens in the viewer.
        Host.click(main, R.id.btn_album_image);
        AlbumImageActivity album = Host.next(AlbumImageActivity.class);
        // photos counts only entries with a path, so this is 2 only once both camera photos are
        // listed.
        Host.waitFor("the photos listed", () -> photos(album) == 2);
        // Item 0 is expected to be 080130, the file the following checks name.
        clickCell(album, 0);
        ImageViewActivity viewer = Host.next(ImageViewActivity.class);

        // Photo viewer: download to the phone, share from there, delete on the camera.
        Host.click(viewer, R.id.ib_download);
        final File downloaded = new File(Config.EXTERNAL_PATH, "20240102_080130.JPG");
        // A length equal to the card's copy shows the whole photo arrived, not a file still being
        // written.
        Host.waitFor("the photo on the phone", () -> downloaded.length() == new File(Host.card, "PHOTO/20240102_080130.JPG").length());
        Host.click(viewer, R.id.ib_share);
        // The share and delete buttons both open a dialog, which Host.confirm accepts.
        Host.confirm();
        Intent share = Host.nextShare();
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/20240102_080130.JPG"));
        Host.click(viewer, R.id.ib_delete);
        Host.confirm();
        Host.waitFor("the photo deleted on the camera", () -> !new File(Host.card, "PHOTO/20240102_080130.JPG").exists());

        // Photo album: the other photo selected, downloaded, then deleted on the camera.
        Host.click(viewer, R.id.ib_back);
        // The viewer's result goes back to the album, which is then expected to list one photo.
        Host.returnResult(viewer, album);
        Host.waitFor("one photo left", () -> photos(album) == 1);
        Host.click(album, R.id.btn_select);
        clickCell(album, 0);
        Host.click(album, R.id.ib_download);
        final File other = new File(Config.EXTERNAL_PATH, "20240102_080030.JPG");
        final String notice = album.getString(R.string.download_success_with_photo_count, 1);
        final long size = new File(Host.card, "PHOTO/20240102_080030.JPG").length();
        // In the wait below, the button's text going back to the edit_choose string shows the
        // album left edit mode. Only then is its own download done, since the viewer showed the
        // same notice earlier.
        final Button select = album.findViewById(R.id.btn_select);
        // The viewer showed the same notice: the album's own download is done once it left edit mode.
        Host.waitFor("the other photo on the phone", () -> Host.shows(notice) && other.length() == size
                && album.getString(R.string.edit_choose).contentEquals(select.getText()));
        // Edit mode is entered again to mark the remaining photo for deletion.
        Host.click(album, R.id.btn_select);
        clickCell(album, 0);
        Host.click(album, R.id.ib_delete);
        Host.confirm();
        // An empty PHOTO folder means both photos are gone: 080130 deleted from the viewer and
        // 080030 deleted here.
        Host.waitFor("no photo left on the camera", () -> new File(Host.card, "PHOTO").list().length == 0);

        // Phone album: both photos listed; one opens and is deleted from the phone.
        ((TabLayout) main.findViewById(R.id.tl_main)).getTabAt(1).select();
        // MeFragment's view is looked up only after tab 1 is selected.
        Host.fragment(main, MeFragment.class).getView().findViewById(R.id.rl_my_photo).performClick();
        AlbumImageLocalActivity phone = Host.next(AlbumImageLocalActivity.class);
        // Both downloads, 080130 and 080030, are on the phone.
        Host.waitFor("the phone's photos", () -> photos(phone) == 2);
        clickCell(phone, 0);
        ImageViewActivity local = Host.next(ImageViewActivity.class);
        Host.click(local, R.id.ib_delete);
        Host.confirm();
        // Cell 0 is expected to be 080130, whose copy under Config.EXTERNAL_PATH must then be
        // gone.
        Host.waitFor("the photo deleted from the phone", () -> !downloaded.exists());
    }

    /**
     * Skips the grid's first row: item n is cell getNumColumns() + n, so with 3 columns item 0 is
     * cell 3.
     */
    private static void clickCell(FragmentActivity album, int item) {
        GridView grid = (GridView) Host.fragment(album, AlbumImageFragment.class).getView().findViewById(R.id.file_grid_view);
        int cell = grid.getNumColumns() + item;
        grid.performItemClick(grid.getChildAt(cell), cell, 0);
    }

    /**
     * Entries with a null path are not counted, and a missing fragment gives 0, so the count can
     * be polled before the album loads.
     */
    private static int photos(FragmentActivity album) {
        AlbumImageFragment list = Host.fragment(album, AlbumImageFragment.class);
        int photos = 0;
        if (list != null) {
            for (MediaFileModel file : list.getFileList()) {
                photos += file.getPath() == null ? 0 : 1;
            }
        }
        return photos;
    }
}
