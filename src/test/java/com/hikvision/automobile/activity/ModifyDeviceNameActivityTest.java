/*
 * Connects directly, waits until platform 1 lists a camera for the phone, then renames that camera
 * through the name screen and deletes it. After each step the test checks the title, the database
 * row found by serial, and the platform's list. The serial taken from the platform ties the local
 * row and the remote list together.
 */
package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.utils.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The saved camera, from the connected screen's name button: renamed, then forgotten on the phone
 * and at platform 1.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyDeviceNameActivityTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void renameThenForgetTheCamera() throws Exception {
        final MainActivity main = Host.connectDirect();
        final String phoneId = Host.PHONE_ID;
        // Reporting the camera is asynchronous, and calling iterator().next() on an empty set
        // would throw NoSuchElementException.
        Host.waitFor("the camera reported to platform 1", () -> !Host.platform.camerasOf(phoneId).isEmpty());
        final String serial = Host.platform.camerasOf(phoneId).iterator().next();

        Host.click(main, R.id.ib_modify_name);
        ModifyDeviceNameActivity rename = Host.next(ModifyDeviceNameActivity.class);
        Host.type(rename, R.id.et_device_name, "Family car");
        // Back is the only step that leaves the screen here, so the typed name must be saved on
        // the way out.
        Host.click(rename, R.id.ib_back);
        Host.returnResult(rename, main);
        assertEquals("Family car", ((TextView) main.findViewById(R.id.tv_camera_title)).getText().toString());
        assertEquals("Family car", DBUtil.getDeviceBySerialNum(serial).getName());

        Host.click(main, R.id.ib_modify_name);
        ModifyDeviceNameActivity forget = Host.next(ModifyDeviceNameActivity.class);
        // The reopened screen starts from the stored name.
        assertEquals("Family car", ((TextView) forget.findViewById(R.id.et_device_name)).getText().toString());
        Host.click(forget, R.id.btn_delete_device);
        // Deleting asks for confirmation, and the dialog's delete text is clicked.
        Host.clickText(forget.getString(R.string.delete));
        Host.returnResult(forget, main);
        // After deletion no DeviceInfoDBModel row remains at all, not just none for this serial.
        assertNull(DBUtil.getDbManager().selector(DeviceInfoDBModel.class).findFirst());
        Host.waitFor("the camera gone from platform 1", () -> !Host.platform.camerasOf(phoneId).contains(serial));
        // Forgetting the camera returns to the main screen without closing it.
        assertFalse(main.isFinishing());
    }
}
