package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.fragment.ThirdPartyShareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The phone's location on the connected screen, outside China looked up at the geocoding
 * stand-in; tapped, it opens on the map, and its address is shared to another app.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLocationActivityTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void locationIsShownOpenedOnTheMapAndShared() {
        Host.locate(48.137154, 11.576124);
        Host.installShareApp("com.tencent.mm");
        MainActivity main = Host.connectDirect();
        final TextView location = main.findViewById(R.id.tv_location);
        Host.waitFor("the address", () -> "48.137154, 11.576124".equals(location.getText().toString()));

        Host.click(main, R.id.rl_location);
        MapLocationActivity map = Host.next(MapLocationActivity.class);
        assertEquals("48.137154, 11.576124", ((TextView) map.findViewById(R.id.tv_address)).getText().toString());

        Host.click(map, R.id.ib_share);
        // The phone is on the camera's Wi-Fi: the user agrees to leave it for the share.
        Host.clickText(map.getString(R.string.btn_continue));
        Host.waitFor("the share choices", () -> Host.fragment(map, ThirdPartyShareFragment.class) != null);
        Host.fragment(map, ThirdPartyShareFragment.class).getView().findViewById(R.id.btn_wechat_friend).performClick();
        Intent shared = Host.answer(map, Intent.ACTION_SEND, Activity.RESULT_OK);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("48.137154, 11.576124"));
        assertTrue(Host.shows(map.getString(R.string.address_share_success)));
    }
}
