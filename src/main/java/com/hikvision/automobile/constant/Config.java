package com.hikvision.automobile.constant;

import android.os.Environment;

import com.hikvision.time.Duration;

import java.io.File;

/**
 * Fixed settings of the app: where its files go on the external storage, how the camera Wi-Fi is
 * recognised and the timeout of the platform requests.
 */
public class Config {

    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Automobile";

    /**
     * Photos and videos saved from the camera and the platform, shown in the local album. It has no
     * trailing separator.
     */
    public static final String EXTERNAL_PATH = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Automobile";

    /**
     * Photos taken on the camera and downloaded at once; the same folder as EXTERNAL_PATH, with a
     * trailing separator.
     */
    public static final String IMG_DOWNLOAD_PATH = EXTERNAL_PATH + File.separator;

    /**
     * Thumbnails, GPS tracks, compressed copies and other temporary files, with a trailing
     * separator.
     */
    public static final String CACHE_PATH = ROOT_PATH + File.separator + "cache" + File.separator;

    /**
     * Downloaded camera firmware, one folder per model and language, with a trailing separator.
     */
    public static final String FIRMWARE_PATH = ROOT_PATH + File.separator + "firmware" + File.separator;

    /**
     * The forms a camera's Wi-Fi name takes, shown to the user while no camera is connected.
     */
    public static final String[] WIFI_SSID_LIST = new String[]{
            "HIKVISION_XXXXXX", "YR_XXXXXX", "YR-XXXXXX"
    };

    /**
     * An SSID that starts with one of these (upper case) is a camera's Wi-Fi.
     */
    public static final String[] WIFI_PRE_LIST = new String[]{"HIKVISION", "YR"};

    /**
     * Connect and read timeout of the platform requests.
     */
    public static final Duration TIMEOUT = Duration.ofSeconds(30);
}
