package com.hikvision.mediaedit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native library "HikMediaEditor" behind {@link HikMediaEditor} when the app
 * runs under Robolectric, where no native library loads. Only the class's static block, which
 * loads the library, is replaced (by nothing); the app never starts an edit, so StartEdit has no
 * stand-in. Registered for every run in src/test/resources/robolectric.properties.
 */
@Implements(value = HikMediaEditor.class, isInAndroidSdk = false)
public class ShadowHikMediaEditor {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
