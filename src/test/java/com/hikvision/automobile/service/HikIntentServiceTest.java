/*
 * Follows push from start to end in one test. A client id delivered while the login screen is open
 * must reach the platform with the sign-in. Messages of type 0, 1 and 5 are then pushed through
 * Host.pushed, which takes the JSON payload and an id and returns the posted Notification. The
 * test checks each notice's title or text and where a tap leads. Types 0 and 5 arrive as JSON
 * arrays, type 1 as a single object.
 */
package com.hikvision.automobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;

import com.hikvision.at.Host;
import com.hikvision.at.dvr.fi.LaunchActivity;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.LoginActivity;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.activity.MainRemoteActivity;
import com.igexin.sdk.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Push: the client id the push server assigns reaches the platform at sign-in; a camera's
 * firmware notice opens the main screen, a user message the launcher, and a sign-in elsewhere
 * (type 5) shows its notice and signs the user out to the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HikIntentServiceTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void clientIdAndEachMessageTypesNoticeAndTap() throws Exception {
        String phoneNo = "13900000006";
        Host.platform.user(phoneNo, "Secret123");
        LoginActivity login = Host.openRemote();
        // The client id is pushed before sign-in, so the assertion below shows that sign-in itself
        // sends it to the platform.
        Host.push(new Intent().putExtra(PushService.EXTRA_CLIENT_ID, "client-6"));
        Host.type(login, R.id.et_mobile, phoneNo);
        Host.type(login, R.id.et_password, "Secret123");
        Host.click(login, R.id.btn_login);
        MainRemoteActivity main = Host.next(MainRemoteActivity.class);
        assertEquals("client-6", Host.platform.notifyClientIdOf(phoneNo));

        // The title is notifaction_title formatted with the payload's model "C6"; the serial
        // number is also given as the notice id.
        Notification firmware = Host.pushed("[{\"messageType\":0,\"serialNumber\":\"000000001\",\"model\":\"C6\",\"version\":\"V2.0\"}]", "000000001");
        assertEquals(main.getString(R.string.notifaction_title, "C6"), firmware.extras.getString(Notification.EXTRA_TITLE));
        // send() fires the notice's PendingIntent just as a tap would.
        firmware.contentIntent.send();
        Host.started(MainActivity.class);

        Notification user = Host.pushed("{\"messageType\":1,\"messageId\":\"11\",\"title\":\"Hello\",\"content\":\"Drive safe\"}", "11");
        assertEquals("Drive safe", user.extras.getString(Notification.EXTRA_TEXT));
        user.contentIntent.send();
        Host.started(LaunchActivity.class);

        // No tap is needed here: the type 5 notice on its own finishes the main screen and opens
        // LoginActivity.
        Notification elsewhere = Host.pushed("[{\"messageType\":5,\"messageId\":\"51\",\"title\":\"Signed in elsewhere\",\"content\":\"On another phone\"}]", "51");
        assertEquals("Signed in elsewhere", elsewhere.extras.getString(Notification.EXTRA_TITLE));
        Host.next(LoginActivity.class);
        assertTrue(main.isFinishing());
        // The other-device error is shown as well as the notice.
        assertTrue(Host.shows(main.getString(R.string.http_error_user_Info_login_other_device)));
    }
}
