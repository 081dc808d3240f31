/*
 * Checks three lookups of ErrorCodesUtil against the app's English resources. Camera codes are
 * given as ints, HTTP and platform codes as strings, and upgrade results either as a bare code or
 * as a whole result string.
 */
package com.hikvision.automobile.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Error texts come from the paired code and reason arrays of res/values/arrays.xml.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ErrorCodesUtilTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void cameraCodeGivesItsReasonAndAnUnknownCodeTheFirst() {
        assertEquals("Not enough space on the memory card", ErrorCodesUtil.getAmbaErrorMsg(109, mContext));
        // 9999 is in no code array, so it falls back to the generic first reason.
        assertEquals("Unknown error", ErrorCodesUtil.getAmbaErrorMsg(9999, mContext));
    }

    @Test
    public void httpCodeGivesItsReasonAndAnUnknownCodeNoResponse() {
        assertEquals("Not found", ErrorCodesUtil.getErrorMsg("404", mContext));
        assertEquals("No new firmware", ErrorCodesUtil.getErrorMsg("firmware.noNewFirmware", mContext));
        // Code "0" maps to the text for a server that never answered.
        assertEquals("The server did not respond", ErrorCodesUtil.getErrorMsg("0", mContext));
    }

    @Test
    public void upgradeResultAddsTheCauseToTheFailure() {
        // getUpgradeErrorMsg takes the bare code "2", while getUpgradeErr takes the whole result
        // "fail(-3)"; both put the cause after "Upgrade failed: ".
        assertEquals("Upgrade failed: file error", ErrorCodesUtil.getUpgradeErrorMsg(mContext.getResources(), "2"));
        assertEquals("Upgrade failed: language not supported", ErrorCodesUtil.getUpgradeErr(mContext.getResources(), "fail(-3)"));
    }
}
