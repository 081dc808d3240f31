package com.hikvision.at.dvr.fi.general;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.hikvision.at.Host;
import com.hikvision.at.dvr.fi.R;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.service.DownloadApkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The forced update gate: with a forced release newer than the app on the platform, the entry
 * screen (zh-CN, where it checks) asks for the update; "cancel" leaves, "update" downloads the release and opens the
 * installer with it, and leaves too.
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void forcedReleaseBlocksTheEntryUntilUpdated() {
        byte[] apk = "a newer app".getBytes();
        Host.platform.release(1, "Android-V1", "1.1", apk, "<b>Faster</b>", true);
        // The entry screen checks for updates on a phone set to zh-CN (with the remote entry).
        RuntimeEnvironment.setQualifiers("zh-rCN");
        DvrPickerActivity picker = Host.addDvr();

        EntryActivity entry = openEntry(picker);
        Host.click(Host.fragment(entry, HikDialogFragment.class), R.id.dialog_cancel);
        assertTrue(entry.isFinishing());

        entry = openEntry(picker);
        Host.click(Host.fragment(entry, HikDialogFragment.class), R.id.dialog_confirm);
        assertTrue(entry.isFinishing());
        Host.service(DownloadApkService.class);
        assertArrayEquals(apk, Host.install());
    }

    private static EntryActivity openEntry(DvrPickerActivity picker) {
        Host.clickRow((RecyclerView) picker.findViewById(R.id.recycler_view), 1, R.id.item);
        final EntryActivity entry = Host.next(EntryActivity.class);
        final String title = entry.getString(R.string.dialog_title_update);
        Host.waitFor("the update dialog", () -> Host.shows(title));
        return entry;
    }
}
