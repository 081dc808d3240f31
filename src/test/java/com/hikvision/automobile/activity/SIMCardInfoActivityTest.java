/*
 * Sets up a bound camera on Host.platform with a SIM, some data use and one order, then signs in.
 * It checks the SIM screen's status fields, the recharge page's URL built from the ICCID, and the
 * order list's single row. The order list is measured and laid out by hand at 1080 by 1920 so that
 * its row has a real height to check. The two text helpers read a TextView's string from either an
 * activity or a row view.
 */
package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

import standin.platform.Device;

/**
 * The SIM card of the bound camera: its status, the recharge page for its ICCID and its orders.
 */
@RunWith(RobolectricTestRunner.class)
public class SIMCardInfoActivityTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void statusRechargePageAndOrders() throws Exception {
        Device car = Host.platform.device(Host.CAMERA_SERIAL, "C6", "ABCDEF");
        long openedAt = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse("2023-05-01").getTime();
        // openedAt is parsed from yyyy-MM-dd at midnight, and the SIM screen is expected to show
        // the same date back in that format.
        car.setSim("89860012345678901234", "14400001111", openedAt, 1024, 4);
        car.useData(512);
        // The order is timestamped one day (86400000 ms) after opening; the list later expects
        // exactly this one order.
        car.addSimOrder("Data 1 GB", "1 GB for a month", "3000", 1024, openedAt + 86400000L);
        MainRemoteActivity main = Host.signInWithCamera("13900000003", "Secret123");

        Host.click(main, R.id.rl_sim_card);
        final SIMCardInfoActivity sim = Host.next(SIMCardInfoActivity.class);
        // Waits until the remaining-data text is filled before asserting on the date, status and
        // signal fields.
        Host.waitFor("the data left", () -> !text(sim, R.id.tv_total_remains).isEmpty());
        assertEquals("2023-05-01", text(sim, R.id.tv_date));
        assertEquals(sim.getString(R.string.status_normal), text(sim, R.id.tv_status));
        assertEquals(sim.getString(R.string.signal_good), text(sim, R.id.tv_signal));
        assertEquals("1.50", text(sim, R.id.tv_total_remains));

        Host.click(sim, R.id.rl_recharge);
        WebViewActivity recharge = Host.next(WebViewActivity.class);
        // The recharge page's last loaded URL ends with the SIM's ICCID as its query value.
        assertEquals("https://kedang.net/1_TOOL/iotView/iotView.jsp?iccid=89860012345678901234",
                shadowOf((WebView) recharge.findViewById(R.id.web)).getLastLoadedUrl());

        Host.click(sim, R.id.ib_order_list);
        final SIMCardOrderListActivity orders = Host.next(SIMCardOrderListActivity.class);
        // The list, its adapter and a count of one are all checked inside the wait, since any of
        // them may still be missing when the activity first appears.
        Host.waitFor("the order", () -> {
            RecyclerView list = orders.findViewById(R.id.rv_order);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        });
        RecyclerView list = orders.findViewById(R.id.rv_order);
        // Measured and laid out by hand at 1080 by 1920 so that position 0 gets a view holder and
        // the row gets a measured height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Data 1 GB", text(row, R.id.tv_commodity_name));
        // A row wraps its content rather than filling the screen.
        assertTrue(row.getHeight() < 1920 / 2);
    }

    /**
     * Casts the found view to TextView, so the id must name one inside the activity's layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
