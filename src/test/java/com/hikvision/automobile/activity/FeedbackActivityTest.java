package com.hikvision.automobile.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.fragment.ImagePickerNavigatorFragment;
import com.hikvision.automobile.fragment.MeFragment;
import com.hikvision.automobile.fragment.UploadHintDialogFragment;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Feedback from the Me tab while on the camera's Wi-Fi, with a picture and a video of the phone:
 * sent at once over the mobile network, both files and the text reach platform 1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackActivityTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void feedbackWithAPictureAndAVideoReachesPlatformOne() throws IOException {
        FeedbackActivity feedback = writeFeedback("The picture freezes");
        // The dialog is the one writeFeedback leaves open after submit; this button sends at once
        // instead of keeping the draft for Wi-Fi.
        Host.click(Host.fragment(feedback, UploadHintDialogFragment.class), R.id.btn_upload_4g);

        assertReceived("The picture freezes");
        // This is checked after assertReceived, so the success text is expected once the platform
        // already holds the feedback.
        Host.waitFor("feedback sent", () -> Host.shows(feedback.getString(R.string.dialog_content_feedback_success)));
    }

    /**
     * On the camera's Wi-Fi, the user writes feedback from the Me tab with a picture and a video
     * from the phone's camera folder, and sends it; returns the screen, which asks how to upload.
     */
    static FeedbackActivity writeFeedback(String message) throws IOException {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        folder.mkdirs();
        // Files.copy without options throws FileAlreadyExistsException when the target exists, so
        // these names must be absent when writeFeedback starts.
        Files.copy(new File(Host.card, "PHOTO/20240102_080030.JPG").toPath(), new File(folder, "IMG_1.jpg").toPath());
        Files.copy(new File(Host.card, "NORMAL/20240102_080000.MP4").toPath(), new File(folder, "VID_1.mp4").toPath());
        MainActivity main = Host.connectDirect();
        Host.tab(main, R.id.tl_main, 1);
        Host.click(Host.fragment(main, MeFragment.class), R.id.rl_feedback);
        FeedbackActivity feedback = Host.next(FeedbackActivity.class);

        // The grid holds the attachments; tapping the content of cell 0 brings up the picker
        // navigator fragment.
        GridView media = feedback.findViewById(R.id.gridview_image_upload);
        media.getAdapter().getView(0, null, media).findViewById(R.id.item_suggestion_feedback_image_uploader_content)
                .performClick();
        // Idling the main looper runs the pending fragment transaction; without it the lookup on
        // the next line could find no navigator.
        shadowOf(Looper.getMainLooper()).idle();
        Host.click(Host.fragment(feedback, ImagePickerNavigatorFragment.class), R.id.btn_image_picker_navigator_gallery);
        PictureSelectorActivity picker = Host.next(PictureSelectorActivity.class);
        // Rows are matched by the names the files were copied under above.
        tick(picker, "IMG_1.jpg");
        tick(picker, "VID_1.mp4");
        Host.clickText(picker.getString(android.R.string.ok));
        // Delivers the picker's result to the feedback screen, which fills the grid with the
        // chosen media.
        Host.returnResult(picker, feedback);
        // Two ticked files give three cells, so the grid keeps one cell beyond the picked media.
        assertEquals(3, media.getAdapter().getCount());

        Host.type(feedback, R.id.feedback_msg, message);
        Host.type(feedback, R.id.feedback_phone, "13800000020");
        Host.click(feedback, R.id.feedback_submit);
        return feedback;
    }

    /**
     * Finds the first ListView in the picker's window and clicks the row whose adapter item equals
     * name. The item must be a String equal to it, and an AssertionError is thrown when no row
     * matches.
     */
    private static void tick(PictureSelectorActivity picker, String name) {
        ListView files = find(picker.getWindow().getDecorView());
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (name.equals(files.getAdapter().getItem(i))) {
                shadowOf(files).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("The picker lists no " + name);
    }

    /**
     * Searches depth-first, children in order, and returns the first ListView met or null. The
     * loop condition checks for ViewGroup on each round, so a leaf view ends the loop at once.
     */
    private static ListView find(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Platform 1 took the feedback with its text, the picture (as an image) and the video.
     */
    static void assertReceived(String message) throws IOException {
        // The upload completes asynchronously; waiting for a non-empty list keeps get(0) from
        // reading too early.
        Host.waitFor("the feedback on platform 1", () -> !Host.platform.feedback().isEmpty());
        JSONObject sent = Host.platform.feedback().get(0);
        assertEquals(message, sent.getString("feedbackmsg"));
        // imgList and videoList arrive as strings that hold JSON arrays, so each is parsed a
        // second time.
        JSONArray pictures = JSON.parseArray(sent.getString("imgList"));
        JSONArray videos = JSON.parseArray(sent.getString("videoList"));
        assertEquals(1, pictures.size());
        // ImageIO.read returns null for bytes it cannot decode as an image, so a non-null result
        // shows the URL served a readable picture.
        assertNotNull(ImageIO.read(new URL(pictures.getString(0))));
        assertEquals(1, videos.size());
        try (InputStream in = new URL(videos.getString(0)).openStream()) {
            // The served video must match the card's MP4, which writeFeedback copied as VID_1.mp4.
            assertArrayEquals(Files.readAllBytes(new File(Host.card, "NORMAL/20240102_080000.MP4").toPath()),
                    readAll(in));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read may return fewer bytes than the buffer holds, so only count bytes are written each
        // round, and -1 ends the loop. A 20000-byte stream read in full chunks gives 8192, 8192
        // and 3616.
        for (int count; (count = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
