package com.hikvision.automobile.model.httpdto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hikvision.at.Platforms;
import com.hikvision.at.user.idea.Session;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpbo.GetDeviceBO;
import com.hikvision.automobile.model.httpbo.GetDeviceListBO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import standin.platform.PlatformServer;

/**
 * Binding a camera and listing the bound ones with the DTOs and BOs over xUtils, as
 * BindDeviceActivity and CameraCardListRemoteFragment post them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class DeviceBindingTest {

    @Test
    public void aBoundCameraIsListedUnderItsName() {
        PlatformServer server = Platforms.start();
        Session session = Platforms.signUp(server, RuntimeEnvironment.getApplication());
        String serialNumber = "D" + System.nanoTime();
        server.device(serialNumber, "C6", "ABCDEF");

        BindDeviceDTO bind = new BindDeviceDTO();
        bind.setSessionId(session.getId().toString());
        bind.setDeviceCode(serialNumber);
        bind.setDeviceName("Family car");
        bind.setVerificationCode("ABCDEG");
        BaseHttpBO refused = post(bind.toRequestParams(), new BaseHttpBO());
        assertFalse(refused.isSuccess());
        assertEquals("device.verificationCodeError", refused.getCode());

        bind.setVerificationCode("ABCDEF");
        assertTrue(post(bind.toRequestParams(), new BaseHttpBO()).isSuccess());

        GetDeviceListDTO list = new GetDeviceListDTO();
        list.setSessionId(session.getId().toString());
        list.setLastId(0);
        list.setPageSize(20);
        GetDeviceListBO devices = post(list.toRequestParams(), new GetDeviceListBO());
        assertEquals(1, devices.getTotal());
        GetDeviceBO device = devices.getDeviceList().get(0);
        assertEquals(serialNumber, device.getDeviceCode());
        assertEquals("Family car", device.getDeviceName());
        assertEquals("C6", device.getDeviceModel());
        assertTrue(device.isOnline());
    }

    private static <B extends BaseHttpBO> B post(RequestParams params, final B bo) {
        final boolean[] done = new boolean[1];
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                bo.resolve(result);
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
        return bo;
    }

}
