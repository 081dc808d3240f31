package com.hikvision.automobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.hikvision.automobile.constant.GlobalConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * The app's own resources as the code that uses them reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppResourcesTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * The time zone screen lists "gmt,id" rows from res/xml/timezones and sends the row's gmt to
     * the camera; every id is a real zone.
     */
    @Test
    public void timeZoneListComesFromTheTimezonesXml() {
        List<HashMap<String, Object>> zones = DateTimeUtil.getZones(mContext);
        assertTrue(zones.size() > 20);
        for (HashMap<String, Object> zone : zones) {
            String id = (String) zone.get("id");
            assertEquals(id, TimeZone.getTimeZone(id).getID());
            assertTrue(String.valueOf(zone.get(DateTimeUtil.KEY_GMT)).matches("GMT[+-]\\d\\d:\\d\\d"));
        }

        GlobalConfiguration.sIsCN = false;
        List<String> rows = DateTimeUtil.getTimeZoneList(mContext);
        assertEquals(zones.size(), rows.size());
        assertTrue(rows.contains("GMT+08:00,Asia/Shanghai"));
        assertTrue(rows.contains("GMT+05:30,Asia/Kolkata"));
        assertTrue(rows.contains("GMT-05:00,America/New_York"));
    }

    /**
     * Camera setting values are shown through their string resources; unknown values stay as sent.
     */
    @Test
    public void settingValuesAreTranslatedThroughStrings() {
        assertEquals("On", TranslateUtil.translateToCN("on", mContext));
        assertEquals("Motion detection", TranslateUtil.translateToCN("motion_detect", mContext));
        assertEquals("4K@60fps", TranslateUtil.translateToCN("4096*2160 60p 16:9", mContext));
        assertEquals("custom", TranslateUtil.translateToCN("custom", mContext));
    }
}
