package com.hikvision.automobile.interfaces;

/**
 * Told by BaseActivity when a Wi-Fi or a cellular network becomes available to the app.
 */
public interface INetworkChangeOnAvailable {

    void onWifiAvailable();

    void onCellularAvailable();
}
