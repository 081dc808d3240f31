/*
 * Tests how DVRs are saved through Shared. The creation screen stores a new DVR with the series
 * the user taps. The picker groups the saved DVRs under brand headers and deletes one when its
 * delete button is clicked. Each test seeds Shared.of(context) directly, opens an activity with
 * Robolectric, drives its RecyclerView through click, then reads the stored list back from Shared.
 */
package com.hikvision.at.dvr.fi.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hikvision.at.dvr.fi.R;
import com.hikvision.at.dvr.fi.idea.Dvr;
import com.hikvision.at.dvr.fi.idea.WifiRecord;
import com.hikvision.at.dvr.fi.vehicle.idea.Brand;
import com.hikvision.at.dvr.fi.vehicle.idea.Series;
import com.hikvision.time.LocalDateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The saved DVRs: added through the creation screen, listed by brand in the picker, deleted there.
 */
@RunWith(RobolectricTestRunner.class)
public class DvrRegistryTest {

    /**
     * The Robolectric application context; every Shared.of call here goes through it, so what the
     * activities write and what the test reads is the same storage.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * The first two brands in declaration order; the tests need Brand to have at least two values,
     * each with at least one series.
     */
    private static final Brand FIRST = Brand.values()[0];
    private static final Brand SECOND = Brand.values()[1];

    @Test
    public void dvrAddedThroughCreationIsStoredAndListedUnderItsBrand() {
        // One DVR is seeded first, so the DVR the creation screen adds is expected at index 1 of
        // the stored list.
        Shared.of(mContext).shareConnectedDvrs(Arrays.asList(dvr("YR_000001", FIRST.series()[0])));
        // The new DVR has no series; the assertion below expects the creation screen to set it
        // from the tapped row.
        DvrCreationActivity creation = Robolectric.buildActivity(DvrCreationActivity.class,
                DvrCreationActivity.builder().dvr(dvr("YR_000002", null)).build().asIntent(mContext))
                .setup().get();
        // The first series of the second brand: after the first brand's header and series, and
        // the second brand's header.
        click(creation, FIRST.series().length + 2, R.id.item);

        assertEquals(Activity.RESULT_OK, shadowOf(creation).getResultCode());
        assertTrue(creation.isFinishing());
        List<Dvr> stored = Shared.of(mContext).getConnectedDvrs();
        assertEquals(2, stored.size());
        assertEquals(SECOND.series()[0], stored.get(1).getHostSeries());

        // Saved in the order first brand, second brand, first brand; listed by brand.
        Shared.of(mContext).shareConnectedDvrs(Arrays.asList(stored.get(1), stored.get(0),
                dvr("YR_000003", FIRST.series()[0])));
        RecyclerView list = Robolectric.buildActivity(DvrPickerActivity.class).setup().get()
                .findViewById(R.id.recycler_view);
        // Two brand headers plus three DVRs give five rows. The types [0, 1, 1, 0, 1] put the
        // group of two first, and only FIRST has two DVRs, so groups follow brand order rather
        // than save order, where SECOND came first.
        assertEquals(5, list.getAdapter().getItemCount());
        int[] types = new int[5];
        for (int i = 0; i < types.length; i++) {
            types[i] = list.getAdapter().getItemViewType(i);
        }
        // Brand header 0, DVR 1.
        assertEquals("[0, 1, 1, 0, 1]", Arrays.toString(types));
    }

    @Test
    public void deletingADvrInThePickerRemovesIt() {
        // Two DVRs of one brand give the rows header, YR_000001, YR_000002.
        Shared.of(mContext).shareConnectedDvrs(Arrays.asList(
                dvr("YR_000001", FIRST.series()[0]), dvr("YR_000002", FIRST.series()[0])));
        DvrPickerActivity picker = Robolectric.buildActivity(DvrPickerActivity.class).setup().get();

        // Row 1 is YR_000001, so after the delete only YR_000002 should remain stored.
        click(picker, 1, R.id.ib_deletion);

        List<Dvr> stored = Shared.of(mContext).getConnectedDvrs();
        assertEquals(1, stored.size());
        assertEquals("YR_000002", stored.get(0).getWifiRecord().getSsid());
        // One header plus the one remaining DVR: the adapter drops the row as well as the stored
        // entry.
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /**
     * The SSID is the only field that tells the built DVRs apart, and it also forms the serial
     * number; a null series gives a DVR with no series assigned.
     */
    private static Dvr dvr(String ssid, Series series) {
        return Dvr.builder()
                .name("")
                .serialNumber("SN" + ssid)
                .model("DC-1")
                .language("English")
                .version("V1.0.0")
                .hostSeries(series)
                .wifiRecord(WifiRecord.builder().ssid(ssid).password("").dateTime(LocalDateTime.now()).build())
                .build();
    }

    /**
     * Measuring and laying the list out at 1080x1920 gives it a size, so it binds rows. Scrolling
     * and idling the main looper then binds the row at the requested position before its holder is
     * looked up. If viewId is the row's own id the row itself is clicked, otherwise its child with
     * that id. The last idle runs work the click posts to the main looper.
     */
    private static void click(Activity activity, int position, int viewId) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        View target = holder.itemView.getId() == viewId ? holder.itemView : holder.itemView.findViewById(viewId);
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
