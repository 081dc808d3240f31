package com.hikvision.automobile.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.ImageView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.LoginActivity;
import com.hikvision.automobile.activity.MainRemoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Signing out from the Me tab, once confirmed, ends the session on the platform and leaves the
 * remote screen for the sign-in screen. A profile picture that cannot be loaded gives the default
 * head.
 */
@RunWith(RobolectricTestRunner.class)
public class MeRemoteFragmentTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void signOut() {
        String phoneNo = "13900000008";
        MainRemoteActivity main = Host.signIn(phoneNo, "Secret123");
        // Checks the precondition, so the later assertFalse shows that sign-out ended the session
        // rather than that none existed.
        assertTrue(Host.platform.signedIn(phoneNo));
        Host.click(main, R.id.rl_logout);
        // Accepts the confirmation dialog; sign-out is expected only after this step.
        Host.confirm();
        Host.next(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(Host.platform.signedIn(phoneNo));
    }

    @Test
    public void aProfilePictureThatCannotBeLoadedGivesTheDefaultHead() {
        String phoneNo = "13900000010";
        Host.platform.user(phoneNo, "Secret123");
        Host.platform.headImage(phoneNo, Host.platform.url() + "/oss/avatar/gone.jpg");
        LoginActivity login = Host.openRemote();
        Host.type(login, R.id.et_mobile, phoneNo);
        Host.type(login, R.id.et_password, "Secret123");
        Host.click(login, R.id.btn_login);
        MainRemoteActivity main = Host.next(MainRemoteActivity.class);
        ImageView head = (ImageView) main.findViewById(R.id.iv_head);
        // A RoundedBitmapDrawable in the head view is taken as the default head; waitFor keeps
        // checking until it appears.
        Host.waitFor("the default head", () -> head.getDrawable() instanceof RoundedBitmapDrawable);
    }
}
