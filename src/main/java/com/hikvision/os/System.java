package com.hikvision.os;

import android.os.Environment;
import android.support.annotation.NonNull;

import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.Arrays;
import com.hikvision.util.Files;

import java.io.File;

/**
 * System utilities for Android.
 */
public final class System {

    /**
     * This always throws, so no instance exists. Inside com.hikvision.os, the simple name System
     * refers to this class, not java.lang.System.
     */
    private System() throws UnsupportedInstantiationException {
        throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
    }

    /**
     * Returns a boolean suggesting whether the client can access to the
     * external storage card or not.
     * <p/>
     * This method checks the state of the external storage card. It does not
     * suggest whether the storage card exist or not.
     *
     * @return <code>true</code> if the storage state is
     * <code>MEDIA_MOUNTED</code> , <code>false</code> otherwise.
     */
    public static boolean isExternalStorageMounted() {
        final String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a card mounted read-only reports false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns a file instance with the provide pathname to access file on the
     * external storage card. The number of parts may be zero.
     *
     * @param parts path parts below the external storage directory.
     * @return a file instance with the provide pathname.
     */
    @NonNull
    public static File externalFile(@NonNull String... parts) {
        String parent = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The storage root goes in front of the parts. For example, {"a", "b"} becomes root, a, b,
        // and no parts leaves just the root.
        parts = Arrays.insert(parts, 0, parent);
        return Files.file(parts);
    }

}
