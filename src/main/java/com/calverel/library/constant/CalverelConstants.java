/*
 * Gathers the device connection settings and the integer codes for commands and status results, as
 * static members of a class with no methods. The host, port and mirror flag are mutable statics
 * shared by the whole process, while every other member is a static final constant. Each command
 * code is a compile-time constant, so its number is inlined into the code that uses it. Changing a
 * value here means recompiling those users, and reading such a constant does not initialize this
 * class.
 */
package com.calverel.library.constant;

public class CalverelConstants {

    /**
     * Not final, like the port and the mirror flag below. Any code may reassign them, and every
     * later reader sees the new value rather than these defaults. The system properties
     * camera.host and camera.port, when set, replace the device's address and port.
     */
    public static String mServerIP = System.getProperty("camera.host", "192.168.42.1");
    /**
     * Like mServerIP, this is read once, when the class is first initialized, so a system property
     * set after that has no effect. Integer.getInteger parses the property with Integer.decode and
     * falls back to the default when the property is unset or unparsable: -Dcamera.port=8080 gives
     * 8080, and -Dcamera.port=abc gives 7878.
     */
    public static int mServerPort = Integer.getInteger("camera.port", 7878);
    //用于判断是是否是后视镜还是dashcam
    public static boolean isUseForMirror = false;

    /**
     * The two failure codes are negative and the success code is positive, so a sign test
     * separates success from failure. None of the three values equals any command code in this
     * class.
     */
    public static final int CONNECT_SUCCESS_ID = 999;
    public static final int CONNECT_FAILURE_ID = -999;
    public static final int SEND_FAILURE_ID = -998;
    /**
     * A string marker with no tie in code to the int SEND_FAILURE_ID above.
     */
    public static final String AMBA_SEND_FAILED = "amba_send_failed";

    //amba命令
    public static final int AE_GET_ALL_CURRENT_SETTINGS = 1;
    public static final int AE_GET_BATTERY_LEVEL = 2;
    public static final int AE_GET_CAMERA_STATUS = 3;
    public static final int AE_GET_GSENSOR_DATA = 4;
    public static final int AE_GET_GPS = 5;
    public static final int AE_GET_DEVICE_INFO = 6;
    public static final int AE_GET_ALGORITHM_INFO = 7;
    public static final int AE_GET_VEHICLE_INFO = 8;
    public static final int AE_SET_VEHICLE_INFO = 9;

    /**
     * In the 301 to 307 band, restart stands alone at 301, and each later getter is even with its
     * setter at the next odd value, for example AE_GET_STA_PARAM 302 and AE_SET_STA_PARAM 303.
     */
    public static final int AE_WIFI_RESTART = 301;
    public static final int AE_GET_STA_PARAM = 302;
    public static final int AE_SET_STA_PARAM = 303;
    public static final int AE_GET_AP_PARAM = 304;
    public static final int AE_SET_AP_PARAM = 305;
    public static final int AE_GET_4G_PARAM = 306;
    public static final int AE_SET_4G_PARAM = 307;

    /**
     * From 186 to 199 each getter is even and its setter is the next odd value, so in this band a
     * setter code is its getter plus one, for example 196 to 197 for the alert setting.
     */
    public static final int AE_GET_PICTURE_SETTING = 186;
    public static final int AE_SET_PICTURE_SETTING = 187;
    public static final int AE_GET_COMPRESS_SETTING = 188;
    public static final int AE_SET_COMPRESS_SETTING = 189;
    public static final int AE_GET_IMAGE_SETTING = 190;
    public static final int AE_SET_IMAGE_SETTING = 191;
    public static final int AE_GET_GENERIC_SETTING = 192;
    public static final int AE_SET_GENERIC_SETTING = 193;
    public static final int AE_GET_PROMPT_SETTING = 194;
    public static final int AE_SET_PROMPT_SETTING = 195;
    public static final int AE_GET_ALERT_SETTING = 196;
    public static final int AE_SET_ALERT_SETTING = 197;
    public static final int AE_GET_SENSOR_SETTING = 198;
    public static final int AE_SET_SENSOR_SETTING = 199;
    /**
     * Recording codes fill 201 to 205: video start and stop are 201 and 202, audio start and stop
     * are 204 and 205, and the event start at 203 has no matching stop code in this class.
     */
    public static final int AE_RECORD_START = 201;
    public static final int AE_RECORD_STOP = 202;
    public static final int AE_EVENT_RECORD_START = 203;
    public static final int AE_AUDIO_RECORD_START = 204;
    public static final int AE_AUDIO_RECORD_STOP = 205;

    public static final int AE_START_SESSION = 257;
    public static final int AE_STOP_SESSION = 258;

    /**
     * Storage and time settings take the last two values below a hundred boundary, 498/499 and
     * 598/599, the same shape as the network pair 398/399 further down.
     */
    public static final int AE_GET_STORAGE_SETTING = 498;
    public static final int AE_SET_STORAGE_SETTING = 499;
    public static final int AE_GET_DAYLIGHT_TIME = 501;
    public static final int AE_SET_DAYLIGHT_TIME = 502;
    public static final int AE_GET_TIMEZONE = 503;
    public static final int AE_SET_TIMEZONE = 504;
    public static final int AE_GET_TIME_SETTING = 598;
    public static final int AE_SET_TIME_SETTING = 599;

    public static final int AE_NOTIFICATION = 601;

    public static final int AE_GET_PLATFORM_CONN_INFO = 701; // 获取平台连接配置
    public static final int AE_SET_PLATFORM_CONN_INFO = 702; // 设置平台连接配置
    public static final int AE_GET_PLATFORM_808_CONN_INFO = 703;
    public static final int AE_SET_PLATFORM_808_CONN_INFO = 704;

    /**
     * The 2201 to 2213 band is declared out of numeric order, with reset at 2201 coming after 2205
     * and 2206, and 2209 to 2213 appearing further down; only the values matter.
     */
    public static final int AE_GET_SETTING = 2205;
    public static final int AE_SET_SETTING = 2206;
    public static final int AE_RESET_DEFAULT = 2201;
    public static final int AE_GET_UPGRADE_PATH = 2207;
    public static final int AE_UPGRADE = 2204;
    public static final int AE_REBOOT_SYSTEM = 2202;
    public static final int AE_SHUTDOWN_SYSTEM = 2203;
    /**
     * File codes use each value from 2301 to 2311 once, and 2303 and 2304 are declared at the end
     * of the class.
     */
    public static final int AE_GET_IMAGE_FILE_LIST = 2302;
    public static final int AE_GET_VIDEO_FILE_LIST = 2301;
    public static final int AE_GET_VIDEO_FILE_LIST_BY_TIME = 2310;
    public static final int AE_GET_TOTAL_FILE_TIME = 2309;
    public static final int AE_GET_TOTAL_NUM = 2305;
    public static final int AE_LOCK_MEDIA_FILE = 2307;
    public static final int AE_UNLOCK_MEDIA_FILE = 2308;
    public static final int AE_GET_RECORD_STATUS_BY_MONTH = 2306;
    public static final int AE_GET_RECORD_DAYS = 2311;
    /**
     * Capability queries sit between 1901 and 1991, each a getter with no setter, and the 1951 to
     * 1958 run is split between here and the later group.
     */
    public static final int AE_GET_DEVICE_CAPABILITIES = 1921;
    public static final int AE_GET_CAPABILITIES = 1901;
    public static final int AE_GET_ACTIVE_STATUS = 2208;
    public static final int AE_GET_IMAGE_CAPABILITIES = 1911;
    public static final int AE_GET_IMAGE_WITHOUT_STREAM_CAPABILITIES = 1971;
    public static final int AE_GET_IMAGE_WITH_STREAM_CAPABILITIES = 1981;
    public static final int AE_GET_TIME_CAPABILITIES = 1961;
    public static final int AE_GET_STORAGE_CAPABILITIES = 1941;
    public static final int AE_GET_DBA_CAPABILITIES = 1956;
    public static final int AE_GET_VSD_CAPABILITIES = 1957;
    public static final int AE_GET_BSD_CAPABILITIES = 1958;
    public static final int AE_GET_BLUETOOTH_CAPABILITIES = 1991;

    // 整车标定
    public static final int AE_GET_SPEED_CALIBRATION = 915;
    /**
     * Calibration codes use 907 to 918 and are declared in several places: 907 to 911 and 918 near
     * the end, 914 with ADAS, and 915 to 917 here.
     */
    public static final int AE_SET_SPEED_CALIBRATION = 916;
    public static final int AE_TURN_CALIBRATION = 917;

    //ADAS
    public static final int AE_GET_ADAS_CALIBRATION = 903;
    /**
     * Feature groups from 901 to 923 pair an odd getter with an even setter, the reverse of the
     * 186 to 199 band: ADAS 901/902, calibration 903/904, DBA 905/906, VSD 912/913, BSD 920/921
     * and face 922/923.
     */
    public static final int AE_SET_ADAS_CALIBRATION = 904;
    public static final int AE_START_ADAS_CALIBRATION = 914;

    //ADAS
    public static final int AE_GET_ADAS_SETTING = 901;
    public static final int AE_SET_ADAS_SETTING = 902;

    //VSD
    public static final int AE_GET_VSD_SETTING = 912;
    public static final int AE_SET_VSD_SETTING = 913;

    //DBA
    public static final int AE_GET_DBA_SETTING = 905;
    public static final int AE_SET_DBA_SETTING = 906;

    //BSD
    public static final int AE_GET_BSD_SETTING = 920;
    public static final int AE_SET_BSD_SETTING = 921;

    //Face
    public static final int AE_GET_FACE_INFO = 922;
    public static final int AE_SET_FACE_INFO = 923;

    //其他
    public static final int AE_GET_NETWORK_CAPABILITIES = 1931;
    public static final int AE_GET_SENSOR_CAPABILITIES = 1954; // 获取G-Snser设置参数的支持范围
    public static final int AE_GET_INTELLIGENT_CAPABILITIES = 1951; // 获取智能功能能力级
    public static final int AE_GET_ALERT_CAPABILITIES = 1953;
    public static final int AE_GET_PROMPT_CAPABILITIES = 1952;
    public static final int AE_GET_ADAS_CAPABILITIES = 1955;
    public static final int AE_GET_NETWORK_SETTING = 398; // 获取网络参数
    public static final int AE_SET_NETWORK_SETTING = 399; // 设置网络参数
    /**
     * Format at 405 belongs to the 401 to 409 band, but it is declared ahead of 401 to 404.
     */
    public static final int AE_FORMAT = 405;
    public static final int AE_GET_RECORD_SCHEDULE = 406; // 获取录像日程
    public static final int AE_SET_RECORD_SCHEDULE = 407; // 录像日期设置
    public static final int AE_COPY_DAY_SCHEDULE = 408; // 单天拷贝
    public static final int AE_COPY_CHANNEL_SCHEDULE = 409; // 多天拷贝(整个通道与其他通道拷贝)
    //sdcard相关
    public static final int AE_GET_SD_LETTER = 401;  // 获取SD卡盘符
    public static final int AE_GET_SD_INFO = 402;  // 获取SD卡空间信息
    public static final int AE_SET_SD_LOCK_STATUS = 403;  // 设置SD卡锁的状态
    public static final int AE_SET_SD_PASSWORD = 404;  // 开SD卡锁 / 关闭SD卡锁
    /**
     * Stream controls from 2501 to 2506 pair an odd start with an even stop for preview, playback
     * and audio, while 2507 to 2509 are single codes.
     */
    public static final int AE_START_PREVIEW = 2501;
    public static final int AE_STOP_PREVIEW = 2502;

    public static final int AE_START_PLAYBACK = 2503;
    public static final int AE_STOP_PLAYBACK = 2504;

    public static final int AE_START_AUDIO = 2505;
    public static final int AE_STOP_AUDIO = 2506;

    public static final int AE_TAKE_PHOTO = 2507;

    public static final int AE_SET_RECORD_LOCK_STATUS = 2508;
    public static final int AE_GET_RTSP_INFO = 2509;

    public static final int AE_UPLOAD_LOG = 2213;
    public static final int AE_GET_OSD_INFO = 2209;
    public static final int AE_SET_OSD_INFO = 2210;
    public static final int AE_GET_SPEED_CALIBRATION_STATUS = 910;
    public static final int AE_GET_CAR_STATUS = 911;
    public static final int AE_GET_UPGRADE_FILE_PATH = 2211;
    public static final int AE_STARTUP_SYSTEM = 2212;

    public static final int AE_START_SPEED_CALIBRATION = 909;
    public static final int AE_EXIT_SPEED_CALIBRATION = 908;
    public static final int AE_ENTER_SPEED_CALIBRATION = 907;
    public static final int AE_BRAKE_CALIBRATION = 918;
    /**
     * 5001 stands alone, well above every other code in this class.
     */
    public static final int AE_START_FACTORY_TEST = 5001;

    public static final int AE_GET_CUSTOM = 2401; // 获取iot自定义setting
    public static final int AE_SET_CUSTOM = 2402; // 设置iot自定义setting

    public static final int AE_DELETE_FILE = 2304;
    public static final int AE_GET_AUDIO_FILE_LIST = 2303;
}
