/*
 * Checks that a camera added through Host shows in the picker's list right under its brand row and
 * fits within one 1080×1920 screen.
 */
package com.hikvision.at.dvr.fi.general;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hikvision.at.Host;
import com.hikvision.at.dvr.fi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The camera added from the launcher shows in the picker's first screen, under its brand's row.
 */
@RunWith(RobolectricTestRunner.class)
public class DvrPickerActivityTest {

    static {
        // Runs once when the class loads, before any test.
        Host.startStandIns(true);
    }

    @Test
    public void addedCameraShowsUnderItsBrandOnTheFirstScreen() {
        DvrPickerActivity picker = Host.addDvr();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // Measuring and laying out the list at this size makes it bind its rows; without layout,
        // the view holder lookups return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder brand = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder camera = list.findViewHolderForAdapterPosition(1);
        assertNotNull(camera);
        // The brand row must take less than a quarter of the height (under 480 pixels), leaving
        // room for the camera row below it.
        assertTrue(brand.itemView.getHeight() < 1920 / 4);
        assertTrue(camera.itemView.getBottom() <= 1920);
    }
}
