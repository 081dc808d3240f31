/*
 * Checks the About screen, reached from the signed-in Me tab. A newer release is registered on the
 * platform first. The row then reads "not latest", and confirming the update runs the download
 * service, whose installer must receive exactly the registered bytes. Switching feedback on, then
 * opening My video and entering select mode, must show the feedback button in the bottom edit
 * dialog.
 */
package com.hikvision.automobile.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.fragment.AlbumBottomEditDialogFragment;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.fragment.MeRemoteFragment;
import com.hikvision.automobile.service.DownloadApkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * About, from the signed-in Me tab: it checks the platform on opening and shows the newer release, whose
 * update downloads and opens the installer; joining the feedback plan there brings the feedback
 * entry to the phone's video album.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionActivityTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void aboutShowsAndInstallsTheNewerReleaseAndJoinsTheFeedbackPlan() {
        byte[] apk = "a newer app".getBytes();
        // Registers version 1.1 with these APK bytes. The final false is passed as the last
        // argument of the release call.
        Host.platform.release(1, "Android-V1", "1.1", apk, "Faster", false);
        MainRemoteActivity main = Host.signIn("13800000017", "Abc12345");
        // Tab index 1 holds the Me fragment, which the next line fetches.
        Host.tab(main, R.id.tl_main, 1);
        MeRemoteFragment me = Host.fragment(main, MeRemoteFragment.class);
        Host.click(me, R.id.rl_version);
        final VersionActivity about = Host.next(VersionActivity.class);

        final TextView row = about.findViewById(R.id.update_version_text);
        Host.waitFor("the newer release", () ->
                about.getString(R.string.update_version_not_latest).equals(row.getText().toString()));
        Host.click(about, R.id.v_version_update);
        // Confirming the update dialog starts the download, which the service call below runs.
        Host.click(Host.fragment(about, HikDialogFragment.class), R.id.dialog_confirm);
        Host.service(DownloadApkService.class);
        // The bytes handed to the installer must equal the registered APK exactly.
        assertArrayEquals(apk, Host.install());

        Host.click(about, R.id.tb_feedback);
        // Switching feedback on must show the "joined" message.
        assertEquals(true, Host.shows(about.getString(R.string.dialog_content_feedback_joined)));
        Host.click(me, R.id.rl_my_video);
        AlbumVideoLocalActivity album = Host.next(AlbumVideoLocalActivity.class);
        // Entering select mode raises the bottom edit dialog, whose feedback button must be
        // visible.
        Host.click(album, R.id.btn_select);
        assertEquals(View.VISIBLE, Host.fragment(album, AlbumBottomEditDialogFragment.class)
                .getView().findViewById(R.id.ib_feedback).getVisibility());
    }
}
