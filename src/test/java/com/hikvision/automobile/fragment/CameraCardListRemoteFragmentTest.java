/*
 * Goes through a camera's life on the remote side. The device is registered on the platform before
 * sign-in, and the user starts on the unbound screen. A wrong code is refused, and the right one
 * binds the camera under the typed name. Results are handed back screen by screen to the main
 * screen. The platform then ends the session, and a rename still saves. Finally, deleting the
 * device after confirmation closes the main screen.
 */
package com.hikvision.automobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.BindDeviceActivity;
import com.hikvision.automobile.activity.DeviceUnbindActivity;
import com.hikvision.automobile.activity.MainRemoteActivity;
import com.hikvision.automobile.activity.ModifyDeviceNameRemoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The signed-in user's cameras: the saved camera, not bound yet, is bound with the code printed
 * on it (a wrong code is refused), listed and opened under its name; renamed after the platform
 * ended the session (the app signs in again with the stored token), then unbound, which closes
 * the remote screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraCardListRemoteFragmentTest {

    static {
        // Runs once when the class loads, before any test.
        Host.startStandIns(true);
    }

    @Test
    public void bindOpenRenameAndUnbind() {
        final String phoneNo = "13900000005";
        // The serial is registered with the code "ABCDEF". The bind screen compares the typed code
        // against it.
        Host.platform.device(Host.CAMERA_SERIAL, "C6", "ABCDEF");
        final MainRemoteActivity main = Host.signIn(phoneNo, "Secret123");
        // With no bound camera, sign-in leads to the unbind screen, which offers binding.
        DeviceUnbindActivity unbound = Host.next(DeviceUnbindActivity.class);
        Host.click(unbound, R.id.btn_bind_device);
        BindDeviceActivity bind = Host.next(BindDeviceActivity.class);
        // The serial of the saved camera is filled in for the user.
        assertEquals(Host.CAMERA_SERIAL, text(bind, R.id.et_serial_num));
        Host.type(bind, R.id.et_name, "Family car");
        // Differs from the registered code in its last character only, so the platform refuses it.
        Host.type(bind, R.id.et_code, "ABCDEG");
        Host.click(bind, R.id.btn_save);
        final String refusal = bind.getString(R.string.http_error_device_verification_code_error);
        Host.waitFor("the refusal", () -> Host.shows(refusal));
        Host.type(bind, R.id.et_code, "ABCDEF");
        Host.click(bind, R.id.btn_save);
        Host.waitFor("the binding", bind::isFinishing);
        // Results go back bind to unbind to main, and only then does main open the camera under
        // its name.
        Host.returnResult(bind, unbound);
        Host.returnResult(unbound, main);
        Host.waitFor("the camera opened under its name", () -> "Family car".equals(text(main, R.id.tv_camera_title)));

        // Sessions end on the platform before the rename, so the save has to sign in again with
        // the stored token before it succeeds.
        Host.platform.endSessions(phoneNo);
        Host.click(main, R.id.ib_modify_name);
        ModifyDeviceNameRemoteActivity rename = Host.next(ModifyDeviceNameRemoteActivity.class);
        Host.type(rename, R.id.et_device_name, "Work car");
        // Going back from the rename screen saves the typed name.
        Host.click(rename, R.id.ib_back);
        Host.waitFor("the new name saved", rename::isFinishing);
        Host.returnResult(rename, main);
        assertEquals("Work car", text(main, R.id.tv_camera_title));

        Host.click(main, R.id.ib_modify_name);
        ModifyDeviceNameRemoteActivity unbind = Host.next(ModifyDeviceNameRemoteActivity.class);
        assertEquals("Work car", text(unbind, R.id.et_device_name));
        Host.click(unbind, R.id.btn_delete_device);
        // Deleting the device needs the confirmation dialog before the unbind runs.
        Host.confirm();
        Host.waitFor("the unbinding", unbind::isFinishing);
        Host.returnResult(unbind, main);
        assertTrue(Host.shows(main.getString(R.string.toast_device_unbind_success)));
        // Unbinding the only camera must also close the remote main screen.
        assertTrue(main.isFinishing());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
