/*
 * Round-trips data through PreferencesUtils. Objects are saved under a key, either in a file named
 * after the key or in a named file, then read back, then removed by key or by clearing the file. A
 * Session, absent before any write, must read back with the id, token, username and server URL it
 * was written with.
 */
package com.hikvision.automobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.hikvision.at.idea.Client;
import com.hikvision.at.idea.Id;
import com.hikvision.at.idea.Url;
import com.hikvision.at.user.idea.Session;
import com.hikvision.automobile.model.DeviceInfoPO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored objects and the stored session come back as they went in.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void objectsComeBackFromTheirFileUntilTheKeyIsRemoved() {
        List<DeviceInfoPO> devices = new ArrayList<>();
        DeviceInfoPO device = new DeviceInfoPO();
        device.setSsid("YR_123456");
        device.setLast(2000L);
        devices.add(device);
        // The list of older versions, in a file of its own name, and a capability set kept in
        // the file of one firmware.
        PreferencesUtils.saveObjToSP(mContext, devices, "device_info");
        // The four-argument form takes a file name ("DC-1_en") and then a key, and the matching
        // get needs both.
        PreferencesUtils.saveObjToSP(mContext, "adas", "DC-1_en", "adas_capabilities");

        @SuppressWarnings("unchecked")
        List<DeviceInfoPO> read = (List<DeviceInfoPO>) PreferencesUtils.getObjFromSp(mContext, "device_info");
        assertEquals("YR_123456", read.get(0).getSsid());
        // The list's element fields survive the round trip, not just the list.
        assertEquals(2000L, read.get(0).getLast());
        assertEquals("adas", PreferencesUtils.getObjFromSp(mContext, "DC-1_en", "adas_capabilities"));

        // The key is passed twice because the three-argument save stored it in a file of its own
        // name.
        PreferencesUtils.removeKey(mContext, "device_info", "device_info");
        PreferencesUtils.clearFile(mContext, "DC-1_en");
        // removeKey drops one key and clearFile a whole file, and after either the read gives
        // null.
        assertNull(PreferencesUtils.getObjFromSp(mContext, "device_info"));
        assertNull(PreferencesUtils.getObjFromSp(mContext, "DC-1_en", "adas_capabilities"));
    }

    @Test
    public void sessionIsReadBackAsWrittenAndAbsentBeforeLogin() {
        // Nothing has been written yet, so readSession gives null.
        assertNull(PreferencesUtils.readSession(mContext));
        Session session = Session.builder()
                .id(Id.of("42"))
                .token("token-1")
                .username("13800000000")
                .client(Client.of(mContext))
                .serverUrl(Url.of("http://127.0.0.1:8080"))
                .build();

        PreferencesUtils.writeSession(mContext, session);

        Session read = PreferencesUtils.readSession(mContext);
        // Every field set on the builder is checked except the client.
        assertEquals("42", read.getId().toString());
        assertEquals("token-1", read.getToken());
        assertEquals("13800000000", read.getUsername());
        assertEquals("http://127.0.0.1:8080", read.getServerUrl().toString());
    }
}
