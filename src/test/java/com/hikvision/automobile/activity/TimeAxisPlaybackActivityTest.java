package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Time-axis playback on a camera that offers it: a date with recordings picked in the calendar
 * fills the axis.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeAxisPlaybackActivityTest {

    static {
        Host.startStandIns(true);
        Host.camera.setTimeAxis(true);
    }

    @Test
    public void pickDateFillsTheAxis() {
        MainActivity main = Host.connectDirect();
        Host.waitFor("the card's state", () -> "normal".equals(GlobalConfiguration.sSDStatus));
        Host.waitFor("the camera's capabilities", () -> PreferencesUtils.getBoolean(main, "last_support_time_axis", false));
        Host.click(main, R.id.btn_playback);
        final TimeAxisPlaybackActivity axis = Host.next(TimeAxisPlaybackActivity.class);

        // The calendar: back month by month to a day with recordings, which is picked.
        Host.click(axis, R.id.tv_date);
        Host.waitFor("the calendar", () -> Host.window(R.id.btn_sure) != null);
        View day = null;
        for (int month = 0; month < 48 && day == null; month++) {
            day = recordDay(Host.window(R.id.vp_calendar));
            if (day == null) {
                Host.window(R.id.ib_previous).performClick();
                Host.idle(50);
            }
        }
        day.performClick();
        Host.window(R.id.btn_sure).performClick();
        Host.waitFor("the axis filled", () -> axis.findViewById(R.id.ib_download).isShown());
        assertEquals("2024-01-02", ((TextView) axis.findViewById(R.id.tv_date)).getText().toString());
    }

    /**
     * A day cell of the calendar's month on screen that can be picked (only days with recordings
     * can).
     */
    private static View recordDay(View view) {
        if (view.getId() == R.id.tv_day && ((View) view.getParent()).isEnabled() && view.isShown()
                && view.getGlobalVisibleRect(new Rect())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View day = recordDay(((ViewGroup) view).getChildAt(i));
                if (day != null) {
                    return day;
                }
            }
        }
        return null;
    }
}
