package com.hikvision.automobile.listener;

/**
 * Result of a login with the stored session.
 */
public interface AutoLoginListener {

    void onAutoLoginSuccess();

    void onAutoLoginFailure();
}
