package com.hikvision.automobile.activity;

import static org.junit.Assert.assertTrue;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.fragment.UploadHintDialogFragment;
import com.hikvision.automobile.service.UploadFeedbackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

/**
 * Feedback with a video kept for Wi-Fi: on the camera's Wi-Fi the draft is saved and nothing is
 * sent; once the phone joins another Wi-Fi, it uploads in the background and reaches platform 1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackOnWifiTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void feedbackKeptForWifiUploadsOnAnotherWifi() throws IOException {
        FeedbackActivity feedback = FeedbackActivityTest.writeFeedback("Sound drops");
        Host.click(Host.fragment(feedback, UploadHintDialogFragment.class), R.id.btn_upload_wifi);
        assertTrue(feedback.isFinishing());
        Host.idle(500);
        assertTrue(Host.platform.feedback().isEmpty());

        Host.joinWifi("HomeNet");
        Host.passes(3000);
        Host.service(UploadFeedbackService.class);
        FeedbackActivityTest.assertReceived("Sound drops");
    }
}
