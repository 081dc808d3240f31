/*
 * Opens the local photo album the way the Me screen does. A photo file is written and storage
 * permissions are granted first. The Me fragment's click yields the start intent, and the album is
 * created from it. Right after create, the album must show the loading fragment. Once the album is
 * resumed, the loop idles the looper until that fragment is replaced, and the replacement must be
 * the image fragment.
 */
package com.hikvision.automobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.AlbumImageLocalActivity;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * My photos, opened from the Me screen: the loading view holds the album until the saved photos
 * are read, then gives way to them.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumLoadingFragmentTest {

    @Test
    public void loadingViewGivesWayToTheSavedPhotos() throws Exception {
        // One small JPEG-named file in the external path gives the album a photo to read.
        File photo = new File(Config.EXTERNAL_PATH, "20240102_030405.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[16]);
        }
        // Both storage permissions are granted up front, so reading the album is not held up by a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // A bare BaseActivity hosts the Me fragment. commitNow attaches it at once, so its view
        // exists for the click.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MeFragment me = new MeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        me.getView().findViewById(R.id.rl_my_photo).performClick();
        // The Me fragment's start request is captured and used to build the album activity.
        Intent toPhotos = shadowOf(host).getNextStartedActivity();

        // The activity is only created here, so the loading fragment can be checked before start
        // and resume.
        ActivityController<AlbumImageLocalActivity> controller =
                Robolectric.buildActivity(AlbumImageLocalActivity.class, toPhotos).create();
        shadowOf(Looper.getMainLooper()).idle();
        AlbumImageLocalActivity album = controller.get();
        assertTrue(album.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof AlbumLoadingFragment);

        controller.start().resume().visible();
        // The album is read while the loop keeps idling the looper every 10 ms, for up to 15 s. If
        // the deadline passes, the loading fragment is still shown and the final assert fails.
        long deadline = System.currentTimeMillis() + 15000;
        Fragment shown;
        while ((shown = album.getSupportFragmentManager().findFragmentById(R.id.fl_container)) instanceof AlbumLoadingFragment
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(AlbumImageFragment.class, shown.getClass());
    }
}
