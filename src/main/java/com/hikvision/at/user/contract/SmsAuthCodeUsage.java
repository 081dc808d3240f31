package com.hikvision.at.user.contract;

/**
 * What a SMS authentication code is asked for. The platform receives it as its one-based
 * ordinal, so the order of the constants is the protocol.
 */
public enum SmsAuthCodeUsage {

    /**
     * Signing up a new user.
     */
    REGISTER,

    /**
     * Resetting a forgotten password.
     */
    PASSWORD_RESET

}
