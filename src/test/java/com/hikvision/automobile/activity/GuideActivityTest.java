package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.hikvision.at.Host;
import com.hikvision.at.dvr.fi.R;
import com.hikvision.at.dvr.fi.general.DvrPickerActivity;
import com.hikvision.at.dvr.fi.general.EntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The first-run guide: outside China the saved camera's entry screen moves on by itself, the first
 * time through the guide to the main screen, later straight to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void firstStartShowsTheGuideLaterStartsSkipIt() {
        DvrPickerActivity picker = Host.addDvr();
        enter(picker);
        GuideActivity guide = Host.next(GuideActivity.class);
        Host.enterFromGuide(guide);
        Host.next(MainActivity.class);

        enter((DvrPickerActivity) Host.launch());
        assertEquals(MainActivity.class.getName(),
                shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    private static void enter(Activity picker) {
        Host.clickRow((RecyclerView) picker.findViewById(R.id.recycler_view), 1, R.id.item);
        Host.next(EntryActivity.class);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
    }
}
