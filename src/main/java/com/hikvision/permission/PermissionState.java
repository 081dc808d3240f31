package com.hikvision.permission;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * 权限的状态。
 */
public enum PermissionState {

    /**
     * 已被允许。
     */
    GRANTED(PERMISSION_GRANTED),

    /**
     * 已被拒绝。
     */
    DENIED(PERMISSION_DENIED);

    // region Constants

    private static final PermissionState[] VALUES = values();

    // endregion

    // region Variables

    @PermissionStateValue
    private final int mValue;

    // endregion

    // region Constructors

    PermissionState(@PermissionStateValue int value) {
        mValue = value;
    }

    // endregion

    // region Public APIs

    /**
     * 获得该实例的值。
     *
     * @return 该实例的值。
     */
    @PermissionStateValue
    public int value() {
        return mValue;
    }

    // endregion

    // region Static Methods

    /**
     * 根据值获得相应的 {@link PermissionState} 实例。
     *
     * @param value 值。
     *
     * @return 相应的 {@link PermissionState} 实例。
     */
    public static PermissionState of(@PermissionStateValue int value) {

        // VALUES is cached once because values() returns a new array copy on every call.
        for (PermissionState state : VALUES) {

            if (state.value() == value) {
                return state;
            }

        }

        // Only PERMISSION_GRANTED and PERMISSION_DENIED have a state. Any other int throws
        // IllegalArgumentException instead of returning null.
        throw new IllegalArgumentException("Unknown permission state value:" + value);
    }

    // endregion

}
