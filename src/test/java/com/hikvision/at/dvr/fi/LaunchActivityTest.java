/*
 * Drives LaunchActivity under Robolectric with launcher and cross-app intents. Each test follows
 * the activity it starts by reading the shadow's next started intent and building that activity
 * from it. The platform tests check static fields of GlobalConfiguration and the Configuration
 * contract after create(), so they share process-wide state with any other test in the same run.
 */
package com.hikvision.at.dvr.fi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.hikvision.at.dvr.fi.general.ConnectionActivity;
import com.hikvision.at.dvr.fi.general.DvrPickerActivity;
import com.hikvision.at.mc.contract.Configuration;
import com.hikvision.automobile.constant.GlobalConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: the launcher leads to the DVR picker, which with no DVR saved opens the connection
 * screen; another app may pick the platforms, which the contracts then use.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Robolectric's application context, used only to build explicit intents to LaunchActivity.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void launchWithNoSavedDvrReachesThePickerAndThenTheConnectionScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(mContext, LaunchActivity.class);
        // Only create() runs, because the launcher is expected to start the picker and finish from
        // onCreate, so later lifecycle steps are not needed.
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).create().get();

        Intent picker = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DvrPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The launcher finishes after handing off to the picker.
        assertTrue(launcher.isFinishing());

        DvrPickerActivity pickerActivity = Robolectric.buildActivity(DvrPickerActivity.class, picker).setup().get();
        // The picker opens the connection screen for a result, so its intent is queued among
        // started-for-result intents rather than returned by getNextStartedActivity.
        ShadowActivity.IntentForResult connection = shadowOf(pickerActivity).getNextStartedActivityForResult();
        assertEquals(ConnectionActivity.class.getName(), connection.intent.getComponent().getClassName());

        ConnectionActivity connectionActivity = Robolectric.buildActivity(ConnectionActivity.class, connection.intent)
                .setup().get();
        // setup() runs the lifecycle through resume, and the connection screen must still be open
        // afterwards.
        assertTrue(!connectionActivity.isFinishing());
    }

    @Test
    public void launchFromAnotherAppSelectsThePlatformAddresses() {
        Intent launch = new Intent(mContext, LaunchActivity.class)
                .putExtra("launchFromAnother", true)
                .putExtra("ip1", "10.66.42.236")
                .putExtra("ip2", "10.66.42.26");

        Robolectric.buildActivity(LaunchActivity.class, launch).create();

        // The extras replace the platform fields, and the test checks the derived values rather
        // than the raw extras.
        assertEquals("203.0.113.29", GlobalConfiguration.sPlatform1IP2);
        assertEquals("https://203.0.113.29:7008", GlobalConfiguration.sPlatform1CloudUrl);
        assertEquals("http://203.0.113.254:8880", GlobalConfiguration.sPlatform2Url);
        // The contract's server URL must match the second platform URL after launch.
        assertEquals("http://203.0.113.254:8880", Configuration.getServerUrl().asString());
    }

    @Test
    public void launchFromAnotherAppWithOnlyTheFirstPlatformKeepsTheSecond() {
        // The static value is read before launching because an earlier test may have changed it;
        // with no ip2 extra it must stay as it was.
        String platform2Url = GlobalConfiguration.sPlatform2Url;
        Intent launch = new Intent(mContext, LaunchActivity.class)
                .putExtra("launchFromAnother", true)
                .putExtra("ip1", "10.66.42.236");

        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).create().get();

        // A cross-app launch still continues to the picker.
        assertEquals(DvrPickerActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertEquals("203.0.113.29", GlobalConfiguration.sPlatform1IP2);
        assertEquals(platform2Url, GlobalConfiguration.sPlatform2Url);
    }
}
