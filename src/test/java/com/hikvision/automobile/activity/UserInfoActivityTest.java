/*
 * Drives the profile screen through Host, from the signed-in main screen. Each text field is set
 * by the same helper: open the row, type into the input screen, commit it, wait for that screen to
 * finish, then hand its result back to the profile. The sex comes from a dialog and the avatar
 * from a picture picker. The profile is then closed and opened again, so the asserts read back
 * what was saved rather than what was typed.
 */
package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.fragment.ModifySexDialogFragment;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

/**
 * The profile from the Me tab: each save (nickname, name, ID, sex, avatar) keeps the edits saved
 * before it, the e-mail typed in shows on the profile, the avatar picked from the phone's pictures is uploaded to the platform, and the
 * screens show what the platform holds.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    static {
        // Runs once when the class loads, before the runner creates the test, so Host is ready for
        // every sign-in below.
        Host.startStandIns(true);
    }

    @Test
    public void nicknameNameAndAvatarAreSavedOneAfterAnother() throws Exception {
        MainRemoteActivity main = Host.signIn("13900000002", "Secret123");
        Host.click(main, R.id.rl_user_info);
        UserInfoActivity info = Host.next(UserInfoActivity.class);
        edit(info, R.id.rl_nickname, "Speedy");
        edit(info, R.id.rl_name, "Li Lei");
        // This 18-character ID comes back masked later: the first six and last four characters
        // stay and the eight between become asterisks.
        edit(info, R.id.rl_id, "11010519491231002X");
        edit(info, R.id.rl_email, "lilei@example.com");
        assertEquals("lilei@example.com", text(info, R.id.tv_email));
        Host.click(info, R.id.rl_sex);
        // The sex is set in a dialog fragment, not an input screen, so the click goes to the row
        // inside the fragment's view. The label is then waited on because the save lands later.
        Host.fragment(info, ModifySexDialogFragment.class).getView().findViewById(R.id.rl_male).performClick();
        Host.waitFor("the sex saved", () -> info.getString(R.string.male).equals(text(info, R.id.tv_sex)));

        // A picture is placed on the phone before the picker opens, so the picker's list has an
        // entry at position 0.
        Host.phonePicture("IMG_0001.jpg");
        Host.click(info, R.id.rl_head);
        ModifyUserAvatarActivity avatar = Host.next(ModifyUserAvatarActivity.class);
        Host.click(avatar, R.id.btn_album);
        PictureSelectorActivity picker = Host.next(PictureSelectorActivity.class);
        // The picker's content root holds a group whose first child is the ListView of pictures.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(0)).performItemClick(null, 0, 0);
        // The picker's result is handed to the avatar screen by Host, and the avatar screen's
        // result is handed to the profile the same way.
        Host.returnResult(picker, avatar);
        Host.click(avatar, R.id.btn_commit);
        Host.waitFor("the avatar saved", avatar::isFinishing);
        // The uploaded avatar's URL comes from the avatar screen's result intent. Reading one byte
        // from it checks that the platform serves the upload.
        String avatarUrl = shadowOf(avatar).getResultIntent().getStringExtra(ModifyUserAvatarActivity.RESULT_AVATAR_URL);
        try (InputStream in = new URL(avatarUrl).openStream()) {
            assertTrue(in.read() >= 0);
        }
        Host.returnResult(avatar, info);
        // The profile is finished by hand, so its result can go back to the main screen and the Me
        // tab can refresh.
        info.finish();
        Host.returnResult(info, main);

        Host.waitFor("the nickname on the Me tab", () -> "Speedy".equals(text(main, R.id.tv_nickname)));
        Host.click(main, R.id.rl_user_info);
        UserInfoActivity again = Host.next(UserInfoActivity.class);
        // The reopened profile fills in after loading, so the asserts wait until the nickname is
        // no longer empty.
        Host.waitFor("the profile", () -> text(again, R.id.tv_nickname).length() > 0);
        assertEquals("Speedy", text(again, R.id.tv_nickname));
        assertEquals("Li Lei", text(again, R.id.tv_name));
        assertEquals("110105********002X", text(again, R.id.tv_id));
        assertEquals(again.getString(R.string.male), text(again, R.id.tv_sex));
        View sexIcon = again.findViewById(R.id.iv_sex);
        // The icon may be at most twice the height of the sex label. The message reports the
        // measured height when it fails.
        assertTrue("An icon's size, not " + sexIcon.getHeight() + " px", sexIcon.getHeight() <= again.findViewById(R.id.tv_sex).getHeight() * 2);
    }

    /**
     * The order matters: the input screen must be finishing, with its result set, before that
     * result is returned to the profile.
     */
    private static void edit(UserInfoActivity info, int row, String value) {
        Host.click(info, row);
        ParamsInputActivity input = Host.next(ParamsInputActivity.class);
        Host.type(input, R.id.et_input, value);
        Host.click(input, R.id.btn_commit);
        Host.waitFor("the saved value", input::isFinishing);
        Host.returnResult(input, info);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
