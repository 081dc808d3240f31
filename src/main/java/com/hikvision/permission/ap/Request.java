package com.hikvision.permission.ap;

import android.support.annotation.NonNull;
import android.support.annotation.Size;

/**
 * <p>Facade of permission manager.</p>
 * 6.0+ system permission tool.
 */
public interface Request {

    /**
     * Set request code.
     *
     * @param requestCode if multiple permissions are applied in succession, then set request code,
     *                    you can get this request code in the callback method.
     *
     * @return {@link Request}.
     */
    @NonNull
    Request requestCode(int requestCode);

    /**
     * Applied permissions.
     *
     * @param permissions one or more permissions.
     *
     * @return {@link Request}.
     */
    @NonNull
    Request permission(@NonNull @Size(min = 1L) String... permissions);

    /**
     * Rationale listener setting, when system security center settings permissions request is rejected.
     * <p>
     * At this point, the application needs to prompt the user to open the settings page for permissions,
     * or the other prompts requested permissions features.
     *
     * @param rationale {@link RationaleListener}.
     *
     * @return {@link Request}.
     */
    @NonNull
    Request rationale(RationaleListener rationale);

    /**
     * Listener for request results.
     *
     * @param callback {@link PermissionListener}.
     */
    Request callback(PermissionListener callback);

    /**
     * Start request the permission.
     */
    void start();

}
