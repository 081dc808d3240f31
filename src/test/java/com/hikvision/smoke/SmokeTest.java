package com.hikvision.smoke;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmokeTest {
    @Test
    public void readsAppName() {
        assertEquals("DVR Companion", RuntimeEnvironment.getApplication().getString(com.hikvision.automobile.R.string.app_name));
    }
}
