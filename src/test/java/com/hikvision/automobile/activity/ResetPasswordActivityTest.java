/*
 * Runs one account through a password change and then a forgotten-password reset, and checks each
 * half by signing in. The change goes through the Me tab, the entry screen and the change form.
 * Once the change and entry screens return their results, the sign-in screen appears, where the
 * old password gets the user-name-or-password error. The reset starts from that same sign-in
 * screen using the code Host.platform recorded. Signing in with the third password then reaches
 * the main remote screen.
 */
package com.hikvision.automobile.activity;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The password: changed from the Me tab with the old one, which leads back to the sign-in screen
 * where the old one is refused, then, forgotten there, reset with the SMS code, which signs the
 * user in.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void changedWithTheOldPasswordThenResetWithTheSmsCode() {
        final String phoneNo = "13900000004";
        MainRemoteActivity main = Host.signIn(phoneNo, "Secret123");
        Host.click(main, R.id.rl_password);
        ResetPasswordEntryActivity entry = Host.next(ResetPasswordEntryActivity.class);
        Host.click(entry, R.id.rl_remember);
        ResetPasswordActivity change = Host.next(ResetPasswordActivity.class);
        Host.type(change, R.id.et_old_password, "Secret123");
        Host.type(change, R.id.et_password, "Better456");
        Host.click(change, R.id.btn_commit);
        Host.waitFor("the change", change::isFinishing);
        Host.returnResult(change, entry);
        Host.returnResult(entry, main);
        final LoginActivity login = Host.next(LoginActivity.class);
        // Only the password field is typed here, with the old value, to show that it is now
        // refused.
        Host.type(login, R.id.et_password, "Secret123");
        Host.click(login, R.id.btn_login);
        final String refusal = login.getString(R.string.http_error_user_info_user_name_or_password_is_error);
        Host.waitFor("the old password refused", () -> Host.shows(refusal));

        Host.click(login, R.id.tv_forget_password);
        ResetPasswordActivity reset = Host.next(ResetPasswordActivity.class);
        Host.type(reset, R.id.et_mobile, phoneNo);
        // The code request and the code lookup both use the same number that signed in at the
        // start.
        Host.click(reset, R.id.tv_get_code);
        Host.waitFor("the SMS code", () -> Host.platform.smsCodeSentTo(phoneNo) != null);
        Host.type(reset, R.id.et_code, Host.platform.smsCodeSentTo(phoneNo));
        Host.type(reset, R.id.et_password, "Third789x");
        Host.click(reset, R.id.btn_commit);
        Host.waitFor("the reset", reset::isFinishing);
        // After the reset finishes, the same sign-in screen is used again with the number and the
        // newest password.
        Host.type(login, R.id.et_mobile, phoneNo);
        Host.type(login, R.id.et_password, "Third789x");
        Host.click(login, R.id.btn_login);
        Host.next(MainRemoteActivity.class);
    }
}
