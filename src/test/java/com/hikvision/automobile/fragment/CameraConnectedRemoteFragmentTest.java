/*
 * Checks the remote camera screen after signing in with a bound camera that has one GPS fix. The
 * capture button must leave a decodable JPEG in the download path. The location row must open the
 * map with coordinates near the fix, and the address the map shows must also appear on the main
 * screen.
 */
package com.hikvision.automobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.MainRemoteActivity;
import com.hikvision.automobile.activity.MapLocationActivity;
import com.hikvision.automobile.constant.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.platform.Device;

/**
 * The connected remote camera: a photo taken on command reaches the phone; the car's location
 * opens on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraConnectedRemoteFragmentTest {

    static {
        // Runs once when the class loads, before any test.
        Host.startStandIns(true);
    }

    @Test
    public void remotePhotoReachesThePhoneAndTheLocationOpensTheMap() {
        // The device is registered with the serial and code that signInWithCamera binds.
        Device car = Host.platform.device(Host.CAMERA_SERIAL, "C6", "ABCDEF");
        // One fix at the current time, at 30.274 N and 120.155 E; the final true is passed as the
        // last argument of addGps.
        car.addGps(System.currentTimeMillis(), 30.274, 120.155, true);
        MainRemoteActivity main = Host.signInWithCamera("13900000002", "Secret123");

        // A one-slot array lets the wait's lambda hand the found file back out.
        final File[] photos = new File[1];
        Host.click(main, R.id.btn_capture);
        Host.waitFor("the photo on the phone", () -> {
            File[] jpegs = new File(Config.IMG_DOWNLOAD_PATH).listFiles((dir, name) -> name.endsWith(".jpg"));
            // listFiles gives null when the directory is missing, so both null and empty mean "no
            // photo yet".
            photos[0] = jpegs == null || jpegs.length == 0 ? null : jpegs[0];
            return photos[0] != null && photos[0].length() > 0;
        });
        // The downloaded photo must decode, and it must be 64 pixels wide.
        assertEquals(64, BitmapFactory.decodeFile(photos[0].getPath()).getWidth());

        Host.click(main, R.id.rl_location);
        MapLocationActivity map = Host.next(MapLocationActivity.class);
        String address = ((TextView) map.findViewById(R.id.tv_address)).getText().toString();
        assertNotNull(address);
        // The map takes Baidu's coordinates, a few hundred metres off the GPS fix.
        assertEquals(30.274, map.getIntent().getDoubleExtra(MapLocationActivity.PARAM_LAT, 0), 0.02);
        // A tolerance of 0.02 degrees on each axis allows for the converted coordinates.
        assertEquals(120.155, map.getIntent().getDoubleExtra(MapLocationActivity.PARAM_LNG, 0), 0.02);
        // The address shown on the map must match the location line on the main screen.
        assertEquals(address, ((TextView) main.findViewById(R.id.tv_location)).getText().toString());
    }
}
