package com.hikvision.automobile.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

/**
 * Facts about the phone.
 */
public class PhoneUtil {

    public static final String TAG = PhoneUtil.class.getSimpleName();

    /**
     * Two clicks closer than this count as one.
     */
    private static final long MIN_CLICK_INTERVAL = 500;

    private static long sLastClickTime = 0;

    private PhoneUtil() {
    }

    /**
     * A Xiaomi phone, whose MIUI has its own permission editor.
     */
    public static boolean isMiuiPhone() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Huawei and Honor phones keep the cellular network the app brought up while on the camera's
     * Wi-Fi, so it needs no second request.
     */
    public static boolean isSpecialPhones() {
        String manufacturer = Build.MANUFACTURER.toUpperCase(Locale.US);
        return "HUAWEI".equals(manufacturer) || "HONOR".equals(manufacturer);
    }

    /**
     * @return true when this click follows the one before too quickly to count
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = sLastClickTime != 0 && now - sLastClickTime < MIN_CLICK_INTERVAL;
        sLastClickTime = now;
        return fast;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(@NonNull Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Maker, model and Android version, for the analytics events.
     */
    public static String getPhoneInfo(@NonNull Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * The MAC address of the Wi-Fi interface, as "aa:bb:cc:dd:ee:ff".
     */
    @SuppressLint("HardwareIds")
    public static String getAddresseMAC(@NonNull Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if ("wlan0".equalsIgnoreCase(networkInterface.getName()) && address != null) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : address) {
                        if (builder.length() > 0) {
                            builder.append(':');
                        }
                        builder.append(String.format(Locale.US, "%02x", b & 0xff));
                    }
                    return builder.toString();
                }
            }
        } catch (SocketException | NullPointerException e) {
            HikLog.errorLog(TAG, "getAddresseMAC " + e.toString());
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }
}
