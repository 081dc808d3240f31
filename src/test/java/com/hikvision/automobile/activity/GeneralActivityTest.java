package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.fragment.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Me tab's "General" item, reached from the connected camera's screen: the play buffer chosen
 * in the list is shown on return and again when the screen is opened anew, with its row marked.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralActivityTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void playBufferChosenInTheListIsStoredAndShown() {
        MainActivity main = Host.connectDirect();
        ((TabLayout) main.findViewById(R.id.tl_main)).getTabAt(1).select();
        Host.idle(100);
        Host.fragment(main, MeFragment.class).getView().findViewById(R.id.rl_general).performClick();
        GeneralActivity general = Host.next(GeneralActivity.class);
        TextView tvPlayBuffer = general.findViewById(R.id.tv_play_buffer);
        assertEquals(general.getString(R.string.play_buffer_0), tvPlayBuffer.getText().toString());

        Host.click(general, R.id.rl_play_buffer);
        ParamsListActivity list = Host.next(ParamsListActivity.class);
        ((ListView) list.findViewById(R.id.lv_param)).performItemClick(null, 2, 0);
        Host.waitFor("the choice made", list::isFinishing);
        Host.returnResult(list, general);
        assertEquals(general.getString(R.string.play_buffer_10), tvPlayBuffer.getText().toString());
        general.finish();

        // opened again, the screen shows the stored choice, and the list marks it
        Host.fragment(main, MeFragment.class).getView().findViewById(R.id.rl_general).performClick();
        GeneralActivity again = Host.next(GeneralActivity.class);
        assertEquals(general.getString(R.string.play_buffer_10),
                ((TextView) again.findViewById(R.id.tv_play_buffer)).getText().toString());
        Host.click(again, R.id.rl_play_buffer);
        ListView lvAgain = Host.next(ParamsListActivity.class).findViewById(R.id.lv_param);
        assertEquals(View.VISIBLE, lvAgain.getAdapter().getView(2, null, lvAgain).findViewById(R.id.iv_checked).getVisibility());
        assertEquals(View.GONE, lvAgain.getAdapter().getView(0, null, lvAgain).findViewById(R.id.iv_checked).getVisibility());
    }
}
