/*
 * Signs in, opens General from the Me tab and picks a play buffer in the parameter list. The
 * choice is checked on return and again on a newly opened General screen, where the chosen row
 * must be marked.
 */
package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.fragment.MeRemoteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * General, from the signed-in Me tab: the play buffer chosen in the list is shown on return and
 * again, marked in the list, when the screen is opened anew.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralActivityTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void playBufferChosenInTheListIsKept() {
        MainRemoteActivity main = Host.signIn("13800000019", "Abc12345");
        Host.tab(main, R.id.tl_main, 1);
        MeRemoteFragment me = Host.fragment(main, MeRemoteFragment.class);
        Host.click(me, R.id.rl_general);
        GeneralActivity general = Host.next(GeneralActivity.class);
        TextView playBuffer = general.findViewById(R.id.tv_play_buffer);
        // Before any choice, the label shows the play_buffer_0 text.
        assertEquals(general.getString(R.string.play_buffer_0), playBuffer.getText().toString());

        Host.click(general, R.id.rl_play_buffer);
        ParamsListActivity list = Host.next(ParamsListActivity.class);
        // Row 2 of the list must map to play_buffer_10, as the assertion after the return shows.
        shadowOf((ListView) list.findViewById(R.id.lv_param)).performItemClick(2);
        Host.returnResult(list, general);
        assertEquals(general.getString(R.string.play_buffer_10), playBuffer.getText().toString());

        // A new General instance must still show the choice, so it has to be stored beyond the
        // first screen.
        Host.click(me, R.id.rl_general);
        GeneralActivity again = Host.next(GeneralActivity.class);
        assertEquals(general.getString(R.string.play_buffer_10),
                ((TextView) again.findViewById(R.id.tv_play_buffer)).getText().toString());
        Host.click(again, R.id.rl_play_buffer);
        ListView options = Host.next(ParamsListActivity.class).findViewById(R.id.lv_param);
        // The check mark is read from a freshly built row view at position 2, so it reflects the
        // stored choice rather than a click in this list.
        assertEquals(View.VISIBLE, options.getAdapter().getView(2, null, options)
                .findViewById(R.id.iv_checked).getVisibility());
    }
}
