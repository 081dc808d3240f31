package com.hikvision.at.dvr.fi.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.hikvision.at.Host;
import com.hikvision.at.dvr.fi.R;
import com.hikvision.automobile.receiver.BackgroundWiFiReceiver;
import com.hikvision.automobile.service.HikPushService;
import com.hikvision.automobile.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The saved camera's entry screen, on a phone set to Chinese (where it offers direct and remote):
 * push starts, the background Wi-Fi receiver is registered, the phone's Wi-Fi address is kept, and
 * the update check at platform 1 offers a newer app that must be installed.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void entryStartsPushKeepsTheAddressAndChecksForAnUpdate() {
        Host.platform.release(1, "Android-V1", "2.0", new byte[1024], "Faster start", true);
        RuntimeEnvironment.setQualifiers("zh-rCN");
        DvrPickerActivity picker = Host.addDvr();
        Host.clickRow((RecyclerView) picker.findViewById(R.id.recycler_view), 1, R.id.item);
        final EntryActivity entry = Host.next(EntryActivity.class);

        Host.waitFor("the update offered", () -> Host.shows(entry.getString(R.string.dialog_title_update)));
        boolean pushStarted = false;
        for (Intent service; (service = shadowOf(Host.app()).getNextStartedService()) != null; ) {
            pushStarted |= HikPushService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(pushStarted);
        boolean receiverRegistered = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(Host.app()).getRegisteredReceivers()) {
            receiverRegistered |= wrapper.broadcastReceiver instanceof BackgroundWiFiReceiver;
        }
        assertTrue(receiverRegistered);
        assertEquals(Host.PHONE_MAC, PreferencesUtils.getString(entry, "mac_address"));
    }
}
