/*
 * Unchecked exception for a refused permission; because it extends UnsupportedOperationException,
 * handlers for that type also catch it. Asker passes it to Callback.onException.
 */
package com.hikvision.permission;

import android.support.annotation.NonNull;

/**
 * 权限被拒绝时抛出。
 */

public final class PermissionDeniedException extends UnsupportedOperationException {

    // region Constructors

    public PermissionDeniedException() {
    }

    public PermissionDeniedException(@NonNull String detailMessage) {
        super(detailMessage);
    }

    public PermissionDeniedException(@NonNull String message, @NonNull Throwable cause) {
        super(message, cause);
    }

    public PermissionDeniedException(@NonNull Throwable cause) {
        super(cause);
    }

    // endregion

}
