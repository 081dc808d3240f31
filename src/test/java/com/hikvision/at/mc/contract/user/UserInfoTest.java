package com.hikvision.at.mc.contract.user;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.hikvision.at.Platforms;
import com.hikvision.at.idea.Sex;
import com.hikvision.at.mc.idea.user.UserInfo;
import com.hikvision.at.user.idea.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The profile as UserInfoActivity edits it: read, changed from what was read, read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserInfoTest {

    @Test
    public void aChangedProfileIsReadBack() {
        Session session = Platforms.signUp(Platforms.start(), RuntimeEnvironment.getApplication());
        UserInfo current = Platforms.result(Users.connections().toAccessUserInfo().sessionId(session.getId())
                .asAccessor()).getUserInfo();
        assertEquals(Sex.SECRECY, current.getSex());

        for (Sex sex : new Sex[]{Sex.FEMALE, Sex.MALE}) {
            UserInfo changed = UserInfo.builder(current).nickname("Driver " + sex).name("Li Lei").sex(sex).build();
            UserInfo saved = Platforms.result(Users.connections().toModifyUserInfo().sessionId(session.getId())
                    .userInfo(changed).asAccessor()).getUserInfo();
            assertEquals(sex, saved.getSex());

            UserInfo read = Platforms.result(Users.connections().toAccessUserInfo().sessionId(session.getId())
                    .asAccessor()).getUserInfo();
            assertEquals("Driver " + sex, read.getNickname());
            assertEquals("Li Lei", read.optName().orNull());
            assertEquals(sex, read.getSex());
        }
    }

}
