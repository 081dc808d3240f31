package com.hikvision.automobile.constant;

/**
 * Process-wide settings held in public static fields that any class reads and writes directly.
 * Values return to these defaults whenever the process restarts.
 */
public class GlobalConfiguration {
    public static String sPlatform1IP = "10.66.42.223";
    public static String sPlatform1IP2 = "203.0.113.27";

    public static String sPlatform1Url = "https://203.0.113.29:8090";
    public static String sPlatform1CloudUrl = "https://cloud.platform.example:7008";
    public static String sPlatform2IP = "10.66.42.104";
    public static String sPlatform2Url = "http://service.platform.example:14003";

    public static boolean sGetDeviceInfoOnStart;

    /**
     * String fields start empty rather than null, so they can be compared or shown without a null
     * check.
     */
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

    /**
     * Starts at -1, unlike the other int fields, which start at 0 or 1.
     */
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
