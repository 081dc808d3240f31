package com.hikvision.automobile.listener;

/**
 * Wi-Fi link changes that a host activity passes to its fragments.
 */
public interface FragmentListener {

    void onWifiConnected();

    void onWifiDisconnected();
}
