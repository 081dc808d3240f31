/*
 * Checks that a text built from a string resource reads its value through the app's resources, and
 * that its parcel form restores the same string.
 */
package com.hikvision.res;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextTest {

    @Test
    public void resourceTextIsReadFromTheAppResourcesAndParcelledAsItsId() {
        Text text = Text.of(com.hikvision.at.R.string.password_level_weak);
        // Apps.appContext() finds the application through the activity thread.
        assertEquals("Weak", text.asString());
        assertEquals(4, text.length());

        Parcel parcel = Parcel.obtain();
        text.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The parcel is read with ResourceText's creator, so Text.of with a resource id is
        // expected to write that type.
        assertEquals("Weak", ResourceText.CREATOR.createFromParcel(parcel).toString());
        parcel.recycle();
    }
}
