/*
 * Uses the system WifiManager to drop a saved Wi-Fi network. The target is either the current
 * connection, always or only when its SSID passes NetworkUtil.isDeviceWifiSSID, or a saved
 * configuration found by SSID. One instance is created from the application context on the first
 * getInstance call, and its constructor stores the WifiManager in a static field that every method
 * reads.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.hikvision.automobile.MyApplication;

import java.util.List;
import java.util.Locale;

public class WifiManagerHelper {

    private static WifiManager sManager;
    private static WifiManagerHelper sHelper;
    public static final int WIFI_CIPHER_NOPASS = 1;
    public static final int WIFI_CIPHER_WEP = 2;
    public static final int WIFI_CIPHER_WPA = 3;

    /**
     * sManager is assigned only here, so it stays null until getInstance has run once.
     */
    private WifiManagerHelper(Context context) {
        sManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiManagerHelper getInstance() {
        if (null == sHelper) {
            sHelper = new WifiManagerHelper(MyApplication.getAppContext());
        }
        return sHelper;
    }

    public void disableCurrentNetwork() {
        WifiInfo connectionInfo = getCurrentWifiInfo();
        if (connectionInfo == null) return;

        // getSSID wraps named networks in double quotes, so the quotes are stripped and the name
        // is upper-cased before the check.
        String ssidNames = connectionInfo.getSSID().toUpperCase(Locale.US).replace("\"", "");
        boolean tempFlag = NetworkUtil.isDeviceWifiSSID(ssidNames);
        if (tempFlag) {
            // The steps run as remove, save, disable and then disconnect, all on the same network
            // id. Each result is only logged, and nothing is returned to the caller.
            boolean remove = sManager.removeNetwork(connectionInfo.getNetworkId());
            boolean save = sManager.saveConfiguration();
            boolean disable = sManager.disableNetwork(connectionInfo.getNetworkId());
            boolean disconnect = sManager.disconnect();
            HikLog.infoLog("wifi", ssidNames + "\n" + "remove result is " + remove + "\n" + "save result is " + save + "\n" + "disable result is " + disable + "\n" + "disconnect result is " + disconnect);
        }
    }

    public void disableCurrentAnyNetwork() {
        WifiInfo connectionInfo = getCurrentWifiInfo();
        if (connectionInfo == null) return;

        String ssidNames = connectionInfo.getSSID().toUpperCase(Locale.US).replace("\"", "");
        // Same sequence as disableCurrentNetwork but without the SSID check, so whatever network
        // is connected is removed.
        boolean remove = sManager.removeNetwork(connectionInfo.getNetworkId());
        boolean save = sManager.saveConfiguration();
        boolean disable = sManager.disableNetwork(connectionInfo.getNetworkId());
        boolean disconnect = sManager.disconnect();
        HikLog.infoLog("wifi", ssidNames + "\n" + "remove result is " + remove + "\n" + "save result is " + save + "\n" + "disable result is " + disable + "\n" + "disconnect result is " + disconnect);


    }

    private WifiInfo getCurrentWifiInfo() {
        return sManager.getConnectionInfo();
    }


    /**
     * Disable specified network.
     *
     * @param ssid ssid
     * @return true if succeed, or false otherwise.
     */
    public boolean disableCertainNetwork(String ssid) {
        // Starts as true, so an SSID with no saved configuration also reports success.
        boolean result = true;


        WifiConfiguration tempConfig = isExist(ssid);
        if (tempConfig != null) {
            boolean remove = sManager.removeNetwork(tempConfig.networkId);
            boolean save = sManager.saveConfiguration();
            boolean disable = sManager.disableNetwork(tempConfig.networkId);
            HikLog.infoLog("wifi", ssid + " " + tempConfig.networkId + "\n" + "remove result is " + remove + "\n" + "save result is " + save + "\n" + "disable result is " + disable);
            // Only remove and save decide the result. A failed disable is logged but still returns
            // true.
            if (!remove || !save) {
                result = false;
            }
        } else {
            HikLog.infoLog("wifi", "tempConfig == null");
        }

        return result;
    }

    private WifiConfiguration isExist(String SSID) {
        List<WifiConfiguration> existingConfigs = sManager.getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                // Saved configurations store the SSID in double quotes, so the argument is quoted
                // before an exact, case-sensitive comparison. The first match wins, and a null
                // list gives null.
                if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                    return existingConfig;
                }
            }
        }
        return null;
    }
}
