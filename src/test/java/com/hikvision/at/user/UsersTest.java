package com.hikvision.at.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import com.hikvision.at.Platforms;
import com.hikvision.at.contract.ContractException;
import com.hikvision.at.idea.Client;
import com.hikvision.at.mc.contract.user.UserInfoAccession;
import com.hikvision.at.user.contract.SmsAuthCodeUsage;
import com.hikvision.at.user.idea.Password;
import com.hikvision.at.user.idea.PasswordLevel;
import com.hikvision.at.user.idea.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.platform.PlatformServer;

/**
 * Sign-up and sign-in through Users.connections() against the platform stand-in, as
 * RegisterActivity, LoginActivity and EntryActivity call them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UsersTest {

    private final PlatformServer mServer = Platforms.start();
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void registersSignsInAndSignsInAgainWithTheToken() {
        String phoneNo = Platforms.newPhoneNo();
        Platforms.result(Users.connections().toSendSmsCode(SmsAuthCodeUsage.REGISTER).mobileNumber(phoneNo).asAccessor());
        Platforms.result(Users.connections().toRegister().username(phoneNo).password(Password.of("Secret123"))
                .smsAuthCode(mServer.smsCodeSentTo(phoneNo)).passwordLevel(PasswordLevel.NORMAL).asAccessor());

        Session session = Platforms.result(Users.connections().toLogin().username(phoneNo)
                .password(Password.of("Secret123")).client(Client.of(mContext)).asAccessor()).getSession();
        assertEquals(phoneNo, session.getUsername());

        Session renewed = Platforms.result(Users.connections().toLoginByPrevious().previous(session).asAccessor())
                .getSession();
        assertNotEquals(session.getId(), renewed.getId());
        assertEquals(session.getToken(), renewed.getToken());
        assertEquals(phoneNo, renewed.getUsername());
        // The renewed session is the one the platform now knows.
        UserInfoAccession.Result info = Platforms.result(com.hikvision.at.mc.contract.user.Users.connections()
                .toAccessUserInfo().sessionId(renewed.getId()).asAccessor());
        assertEquals(phoneNo, info.getUserInfo().getMobileNumber().toString());
    }

    @Test
    public void platformRefusalsReachTheErrorPathWithTheirCode() {
        Session session = Platforms.signUp(mServer, mContext);

        Exception wrongPassword = Platforms.failure(Users.connections().toLogin().username(session.getUsername())
                .password(Password.of("Wrong123")).client(Client.of(mContext)).asAccessor());
        assertEquals("userInfo.userNameOrPasswordIsError",
                ((ContractException) wrongPassword).getCode().toString());

        Platforms.result(Users.connections().toLogout().sessionId(session.getId()).asAccessor());
        Exception signedOut = Platforms.failure(com.hikvision.at.mc.contract.user.Users.connections()
                .toAccessUserInfo().sessionId(session.getId()).asAccessor());
        assertEquals("cms.user.userNotLogin", ((ContractException) signedOut).getCode().toString());
    }

}
