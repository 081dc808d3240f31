package com.hikvision.automobile.activity;

import static org.junit.Assert.assertFalse;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in as the app starts it: launcher, the saved camera's remote entry, the sign-in screen,
 * against the stand-in platform.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneOpensTheRemoteScreen() {
        Host.platform.user("13900000001", "Secret123");
        final LoginActivity login = Host.openRemote();
        Host.type(login, R.id.et_mobile, "13900000001");
        Host.type(login, R.id.et_password, "Secret124");
        Host.click(login, R.id.btn_login);
        final String refusal = login.getString(R.string.http_error_user_info_user_name_or_password_is_error);
        Host.waitFor("the refusal", () -> Host.shows(refusal));
        assertFalse(login.isFinishing());

        Host.type(login, R.id.et_password, "Secret123");
        Host.click(login, R.id.btn_login);
        Host.next(MainRemoteActivity.class);
    }
}
