package com.hikvision.permission.ap;

/**
 * <p>Opens the system settings page of this app, where denied permissions can be granted.</p>
 */
public interface SettingService {

    /**
     * Go to the settings page.
     */
    void execute();

    /**
     * Do not go to the settings page.
     */
    void cancel();

}
