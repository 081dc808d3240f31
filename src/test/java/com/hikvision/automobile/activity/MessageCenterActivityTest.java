package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.platform.Device;

/**
 * The message centre: the bound camera's firmware messages, newest first, a page at a time; a
 * firmware push opens it, pulling down shows a newer message, pulling up at the end the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void listRefreshAndMore() throws Exception {
        Host.signInWithCamera("13900000007", "Secret123");
        Device camera = Host.platform.device(Host.CAMERA_SERIAL, "C6", "ABCDEF");
        for (int i = 1; i <= 25; i++) {
            camera.notifyOwner(2, "Firmware " + i, "V2." + i + " is out");
        }
        while (shadowOf(Host.app()).getNextStartedActivity() != null) {
            // What the app started before the push is passed over.
        }
        Host.pushed("[{\"messageType\":2,\"messageId\":\"25\",\"title\":\"Firmware 25\",\"content\":\"V2.25 is out\"}]", "25")
                .contentIntent.send();
        // The app runs, so the tap opens the message centre over it, not the app anew.
        assertEquals(MessageCenterActivity.class.getName(),
                shadowOf(Host.app()).peekNextStartedActivity().getComponent().getClassName());
        final MessageCenterActivity center = Host.next(MessageCenterActivity.class);
        Host.waitFor("the first page", () -> rows(center) == 20);
        assertEquals("Firmware 25", title(center, 0));
        assertTrue("Rows wrap their content", list(center).getChildCount() > 1);

        camera.notifyOwner(2, "Firmware 26", "V2.26 is out");
        Host.drag(center.findViewById(R.id.srl_message), 300);
        Host.waitFor("the newer message", () -> rows(center) == 20 && "Firmware 26".equals(title(center, 0)));

        list(center).scrollToPosition(19);
        Host.idle(100);
        Host.drag(center.findViewById(R.id.srl_message), -300);
        Host.waitFor("the rest", () -> rows(center) == 26);
        assertEquals("Firmware 1", title(center, 25));
    }

    private static RecyclerView list(MessageCenterActivity center) {
        return (RecyclerView) center.findViewById(R.id.rv_message);
    }

    private static int rows(MessageCenterActivity center) {
        RecyclerView list = list(center);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String title(MessageCenterActivity center, int position) {
        RecyclerView list = list(center);
        list.scrollToPosition(position);
        Host.idle(100);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.tv_message_title)).getText().toString();
    }
}
