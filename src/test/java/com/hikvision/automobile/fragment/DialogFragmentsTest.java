package com.hikvision.automobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.hikvision.at.Platforms;
import com.hikvision.at.idea.Sex;
import com.hikvision.at.mc.contract.user.Users;
import com.hikvision.at.user.idea.Session;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.FeedbackActivity;
import com.hikvision.automobile.activity.HorizontalLineActivity;
import com.hikvision.automobile.activity.UserInfoActivity;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The small dialogs, each opened by its screen: the choice made in one reaches that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogFragmentsTest {

    @Test
    public void feedbackPicksFromTheGalleryAndAsksBeforeAVideoGoesOverMobileData() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        GridView grid = (GridView) feedback.findViewById(R.id.gridview_image_upload);
        grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.item_suggestion_feedback_image_uploader_content).performClick();
        idle();
        DialogFragment navigator = shown(feedback, ImagePickerNavigatorFragment.TAG);
        navigator.getDialog().findViewById(R.id.btn_image_picker_navigator_gallery).performClick();
        idle();
        assertNull(shown(feedback, ImagePickerNavigatorFragment.TAG));
        ShadowActivity.IntentForResult toGallery = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, toGallery.requestCode);

        File video = new File(feedback.getCacheDir(), "20240102_030405.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1024]);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(video.getPath());
        shadowOf(feedback).receiveResult(toGallery.intent, Activity.RESULT_OK, new android.content.Intent()
                .putExtra(PictureConfig.EXTRA_RESULT_SELECTION, (Serializable) new ArrayList<>(Collections.singletonList(media))));

        ((EditText) feedback.findViewById(R.id.feedback_msg)).setText("The picture freezes");
        ((EditText) feedback.findViewById(R.id.feedback_phone)).setText("13900000000");
        feedback.findViewById(R.id.feedback_submit).performClick();
        idle();
        DialogFragment uploadHint = shown(feedback, UploadHintDialogFragment.class.getSimpleName());
        uploadHint.getDialog().findViewById(R.id.btn_upload_wifi).performClick();
        idle();
        assertTrue(PreferencesUtils.getBoolean(feedback, "auto_upload"));
        assertNotNull(PreferencesUtils.getObjFromSp(feedback, "suggestion_model"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void sexChosenInTheDialogIsSavedForTheUser() {
        Session session = Platforms.signUp(Platforms.start(), org.robolectric.RuntimeEnvironment.getApplication());
        PreferencesUtils.writeSession(org.robolectric.RuntimeEnvironment.getApplication(), session);
        UserInfoActivity userInfo = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView tvSex = (TextView) userInfo.findViewById(R.id.tv_sex);
        awaitText(tvSex, userInfo.getString(R.string.female));

        userInfo.findViewById(R.id.rl_sex).performClick();
        idle();
        DialogFragment dialog = shown(userInfo, ModifySexDialogFragment.class.getSimpleName());
        // Not male yet, so female is marked.
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.iv_female).getVisibility());
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.iv_male).getVisibility());
        dialog.getDialog().findViewById(R.id.rl_male).performClick();
        idle();
        assertNull(shown(userInfo, ModifySexDialogFragment.class.getSimpleName()));

        awaitText(tvSex, userInfo.getString(R.string.male));
        assertEquals(Sex.MALE, Platforms.result(Users.connections().toAccessUserInfo()
                .sessionId(session.getId()).asAccessor()).getUserInfo().getSex());
    }

    @Test
    public void guideLineHintShowsOnOpeningAndClosesOnGotIt() {
        HorizontalLineActivity line = Robolectric.buildActivity(HorizontalLineActivity.class).setup().get();
        idle();
        DialogFragment hint = shown(line, HorizontalLineHintDialogFragment.class.getSimpleName());
        hint.getDialog().findViewById(R.id.btn_known).performClick();
        idle();
        assertNull(shown(line, HorizontalLineHintDialogFragment.class.getSimpleName()));
        assertFalse(line.isFinishing());
    }

    private static DialogFragment shown(FragmentActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.isAdded() && dialog.getDialog() != null && dialog.getDialog().isShowing()
                ? dialog : null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitText(final TextView view, final String text) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!text.contentEquals(view.getText()) && System.currentTimeMillis() < deadline) {
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(text, view.getText().toString());
    }
}
