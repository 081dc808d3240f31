/*
 * Holds app-wide settings as public static fields that any class can read and overwrite, with no
 * locking around them. The platform addresses are fixed once, at class load, from the
 * "platform.url" system property. The remaining fields start at empty strings, false, 0, 1 or -1
 * and carry device and app state that other code sets at run time.
 */
package com.hikvision.automobile.constant;

public class GlobalConfiguration {
    /**
     * The "platform.url" setting (e.g. http://127.0.0.1:8080) sends both platforms to that one
     * address, whose host also stands for the platform IPs; unset, the fixed addresses below hold.
     */
    private static final String PLATFORM_URL = System.getProperty("platform.url");
    /**
     * URI.create throws IllegalArgumentException on a malformed value, which surfaces as an
     * ExceptionInInitializerError the first time the class is touched. getHost keeps only the host
     * and drops scheme, port and path.
     */
    private static final String PLATFORM_HOST = PLATFORM_URL == null ? null : java.net.URI.create(PLATFORM_URL).getHost();

    /**
     * With the property set, this field, sPlatform1IP2 and sPlatform2IP all hold one and the same
     * host.
     */
    public static String sPlatform1IP = PLATFORM_URL == null ? "10.66.42.223" : PLATFORM_HOST;
    public static String sPlatform1IP2 = PLATFORM_URL == null ? "203.0.113.27" : PLATFORM_HOST;

    /**
     * The URL fields below take the full property value unchanged, with port and path included.
     */
    public static String sPlatform1Url = PLATFORM_URL == null ? "https://203.0.113.29:8090" : PLATFORM_URL;
    public static String sPlatform1CloudUrl = PLATFORM_URL == null ? "https://cloud.platform.example:7008" : PLATFORM_URL;
    public static String sPlatform2IP = PLATFORM_URL == null ? "10.66.42.104" : PLATFORM_HOST;
    public static String sPlatform2Url = PLATFORM_URL == null ? "http://service.platform.example:14003" : PLATFORM_URL;

    public static boolean sGetDeviceInfoOnStart;

    public static String sSDStatus = "";

    public static String sResolution = "";

    public static String sResolution2 = "";

    public static String sEncodeMode = "";

    public static String sVoiceStatus = "";

    public static String sVoiceStatusOld = "";

    public static int sStreamNum = 1;

    public static int sChannelNum = 1;

    public static String sSecCameraAlive = "";

    public static String sTimeZone = "";

    public static boolean sSwitchMode = false;

    public static String sCurrentWiFiPassword = "";

    public static String sCurrentDeviceName = "";

    public static String sCurrentSerialNum = "";

    public static int sCurrentNetworkMode = -1;

    public static boolean sIsCN = true;

    public static boolean sAppHasEnteredBackground = false;

    public static boolean sAppHasConnectedDevice = false;

    public static boolean sAppToDisconnectWithWiFi = false;

    public static boolean sWiFiConnectedFromApp = false;

    public static boolean sConnectNewDevice = false;

    public static boolean sDeviceListHasUploaded = false;

    public static boolean sStartMain = false;

    public static boolean sAppLaunchWithDeviceWiFi = false;

    public static boolean sToastClickEnabled = false;

    public static int sRemoteChanNo = 1;

    public static int sEntry = 0;

    public static int sPackageFormat = 1;

    public static int sPlaybackProtocol = 0;

    public static int sPreviewProtocol = 0;

    public static int sStorageType = 0;

    public static boolean sGetSDInfoOnStart = false;

    public static boolean sRemoteEntryEnabled = true;

    public static boolean isNotchScreen = false;

    public static int sCharacterSet = 1;
}
