package com.hikvision.automobile.activity;

import static org.junit.Assert.assertFalse;

import com.hikvision.at.Host;
import com.hikvision.at.dvr.fi.general.DvrPickerActivity;
import com.hikvision.automobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in as the app starts it: launcher, the saved camera's remote entry, the sign-in screen,
 * against the stand-in platform; started again, the app signs in with the saved session.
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

    @Test
    public void theSavedSessionSignsInAgainUntilThePlatformRefusesItsToken() {
        String phoneNo = "13900000011";
        Host.signIn(phoneNo, "Secret123");

        // The app ended with the remote screen open and is started again from the launcher.
        Host.chooseRemote((DvrPickerActivity) Host.launch());
        Host.next(MainRemoteActivity.class);

        // The password was reset on another phone, which ends the saved token.
        Host.platform.user(phoneNo, "Secret456");
        Host.chooseRemote((DvrPickerActivity) Host.launch());
        LoginActivity login = Host.next(LoginActivity.class);
        assertFalse(login.isFinishing());
        Host.waitFor("the refusal", () -> Host.shows(login.getString(R.string.http_error_system_login_auto_login_token_is_error)));
    }
}
