package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.MeFragment;
import com.hikvision.automobile.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The Me screen's "General" item: the play buffer row shows the stored choice, and a choice made
 * in the list is stored for the players and shown on return.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralActivityTest {

    @Test
    public void playBufferChosenInTheListIsStoredAndShown() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MeFragment me = new MeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        me.getView().findViewById(R.id.rl_general).performClick();
        Intent toGeneral = shadowOf(host).getNextStartedActivity();

        GeneralActivity general = Robolectric.buildActivity(GeneralActivity.class, toGeneral).setup().get();
        TextView tvPlayBuffer = (TextView) general.findViewById(R.id.tv_play_buffer);
        assertEquals(general.getString(R.string.play_buffer_0), tvPlayBuffer.getText().toString());

        general.findViewById(R.id.rl_play_buffer).performClick();
        ShadowActivity.IntentForResult toList = shadowOf(general).getNextStartedActivityForResult();
        ParamsListActivity list = Robolectric.buildActivity(ParamsListActivity.class, toList.intent).setup().get();
        ListView lvParam = (ListView) list.findViewById(R.id.lv_param);
        assertEquals(3, lvParam.getAdapter().getCount());
        shadowOf(lvParam).performItemClick(2);

        assertEquals("play_buffer_10", PreferencesUtils.getString(list, "play_buffer"));
        assertTrue(list.isFinishing());
        shadowOf(general).receiveResult(toList.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(general.getString(R.string.play_buffer_10), tvPlayBuffer.getText().toString());

        // Opened again, the screen shows the stored choice, and the list marks it.
        GeneralActivity again = Robolectric.buildActivity(GeneralActivity.class, toGeneral).setup().get();
        assertEquals(general.getString(R.string.play_buffer_10),
                ((TextView) again.findViewById(R.id.tv_play_buffer)).getText().toString());
        again.findViewById(R.id.rl_play_buffer).performClick();
        ParamsListActivity listAgain = Robolectric.buildActivity(ParamsListActivity.class,
                shadowOf(again).getNextStartedActivityForResult().intent).setup().get();
        ListView lvAgain = (ListView) listAgain.findViewById(R.id.lv_param);
        assertEquals(android.view.View.VISIBLE, lvAgain.getAdapter().getView(2, null, lvAgain)
                .findViewById(R.id.iv_checked).getVisibility());
        assertEquals(android.view.View.GONE, lvAgain.getAdapter().getView(0, null, lvAgain)
                .findViewById(R.id.iv_checked).getVisibility());
    }
}
