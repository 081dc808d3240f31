package com.hikvision.automobile.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.LoginActivity;
import com.hikvision.automobile.activity.MainRemoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Signing out from the Me tab, once confirmed, ends the session on the platform and leaves the
 * remote screen for the sign-in screen.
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
        assertTrue(Host.platform.signedIn(phoneNo));
        Host.click(main, R.id.rl_logout);
        Host.confirm();
        Host.next(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(Host.platform.signedIn(phoneNo));
    }
}
