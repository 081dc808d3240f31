package com.hikvision.automobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.hikvision.at.Platforms;
import com.hikvision.at.user.idea.Session;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.BindDeviceActivity;
import com.hikvision.automobile.activity.DeviceUnbindActivity;
import com.hikvision.automobile.activity.MainRemoteActivity;
import com.hikvision.automobile.model.httpdto.BindDeviceDTO;
import com.hikvision.automobile.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.xutils.common.Callback;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import standin.platform.PlatformServer;

/**
 * The remote card list of a user without cameras: its page binds one, and the list then holds the
 * "bind another" page before the camera's card.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraNotConnectedRemoteFragmentTest {

    @Test
    public void bindingFromTheEmptyListReloadsItWithTheCamera() {
        PlatformServer server = Platforms.start();
        Session session = Platforms.signUp(server, RuntimeEnvironment.getApplication());
        PreferencesUtils.writeSession(RuntimeEnvironment.getApplication(), session);
        String serialNumber = "D" + System.nanoTime();
        server.device(serialNumber, "C6", "ABCDEF");

        MainRemoteActivity main = Robolectric.buildActivity(MainRemoteActivity.class,
                MainRemoteActivity.builder().serialNumber(serialNumber).build()
                        .asIntent(RuntimeEnvironment.getApplication())).setup().get();
        Fragment empty = await(main, CameraNotConnectedRemote2Fragment.class);
        assertEquals(DeviceUnbindActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        empty.getView().findViewById(R.id.btn_bind_device).performClick();
        ShadowActivity.IntentForResult toBind = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BindDeviceActivity.class.getName(), toBind.intent.getComponent().getClassName());
        bind(session, serialNumber);
        shadowOf(main).receiveResult(toBind.intent, Activity.RESULT_OK, null);

        await(main, CameraNotConnectedRemoteFragment.class);
        assertNotNull(find(main.getSupportFragmentManager(), CameraCardRemoteFragment.class));
    }

    /** What BindDeviceActivity does before it answers RESULT_OK. */
    private static void bind(Session session, String serialNumber) {
        BindDeviceDTO bind = new BindDeviceDTO();
        bind.setSessionId(session.getId().toString());
        bind.setDeviceCode(serialNumber);
        bind.setDeviceName("Family car");
        bind.setVerificationCode("ABCDEF");
        final boolean[] done = new boolean[1];
        x.http().post(bind.toRequestParams(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                throw new AssertionError(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                done[0] = true;
            }
        });
        Platforms.awaitMain(done);
    }

    private static Fragment await(FragmentActivity activity, Class<? extends Fragment> type) {
        long deadline = System.currentTimeMillis() + 15000;
        Fragment fragment;
        while ((fragment = find(activity.getSupportFragmentManager(), type)) == null
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull(type.getSimpleName() + " not shown", fragment);
        assertTrue(fragment.isAdded());
        return fragment;
    }

    private static Fragment find(FragmentManager manager, Class<? extends Fragment> type) {
        List<Fragment> fragments = new ArrayList<>(manager.getFragments());
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return fragment;
            }
            Fragment child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
