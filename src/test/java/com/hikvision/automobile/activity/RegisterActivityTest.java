/*
 * Registers a new number from the sign-in screen. It requests a code and first submits a code that
 * cannot match, expecting the refusal text while the screen stays open. It then submits the code
 * Host.platform recorded for that number, and after the result returns to sign-in it expects the
 * main remote screen.
 */
package com.hikvision.automobile.activity;

import static org.junit.Assert.assertFalse;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-up from the sign-in screen with the SMS code the platform sent: a wrong code is refused
 * with the app's message, the right one registers the user, who is then signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void registersWithTheSmsCodeAndIsSignedIn() {
        final String phoneNo = "13900000003";
        LoginActivity login = Host.openRemote();
        Host.click(login, R.id.tv_register);
        final RegisterActivity register = Host.next(RegisterActivity.class);
        Host.type(register, R.id.et_mobile, phoneNo);
        Host.click(register, R.id.tv_get_code);
        Host.waitFor("the SMS code", () -> Host.platform.smsCodeSentTo(phoneNo) != null);
        Host.type(register, R.id.et_password, "Secret123");
        // Chooses a wrong code by comparing against the one sent: "111111" if the sent code is
        // "000000", otherwise "000000", so the first submit is always refused.
        Host.type(register, R.id.et_code, "000000".equals(Host.platform.smsCodeSentTo(phoneNo)) ? "111111" : "000000");
        Host.click(register, R.id.btn_register);
        final String refusal = register.getString(R.string.http_error_cms_user_very_code_is_error);
        Host.waitFor("the refusal", () -> Host.shows(refusal));
        assertFalse(register.isFinishing());

        // On the same screen the recorded code replaces the wrong one; the password typed earlier
        // is not retyped.
        Host.type(register, R.id.et_code, Host.platform.smsCodeSentTo(phoneNo));
        Host.click(register, R.id.btn_register);
        Host.waitFor("the registration", register::isFinishing);
        Host.returnResult(register, login);
        Host.next(MainRemoteActivity.class);
    }
}
