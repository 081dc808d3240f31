/*
 * Builds SplashActivity under the zh-rCN qualifier and follows its next started intent to
 * GuideActivity. It pages to the last of the guide's three pages and taps the enter button,
 * expecting EntryActivity to start and the guide to be finishing. A second SplashActivity built in
 * the same test then goes straight to EntryActivity, so the first pass through the guide is what
 * makes the later start skip it.
 */
package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.hikvision.automobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The older start (SplashActivity, which the push service opens): with remote entry (a CN locale)
 * the first start shows the guide, whose last page enters the entry screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    @Config(qualifiers = "zh-rCN")
    public void firstStartShowsTheGuideWhoseLastPageEnters() {
        // No Host setup runs here; each screen is built with Robolectric and checked through the
        // next intent it starts.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pager = (ViewPager) guideActivity.findViewById(R.id.vp_guide);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps to page index 2 with no animation, then idles the main looper so the pager lays
        // that page out.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        View enter = null;
        // Looks for btn_enter in each child page and stops at the first one that holds it.
        for (int i = 0; i < pager.getChildCount() && enter == null; i++) {
            enter = pager.getChildAt(i).findViewById(R.id.btn_enter);
        }
        enter.performClick();
        Intent entry = shadowOf(guideActivity).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), entry.getComponent().getClassName());
        assertTrue(guideActivity.isFinishing());

        // A second start skips the guide.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(EntryActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
