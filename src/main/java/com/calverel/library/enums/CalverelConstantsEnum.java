package com.calverel.library.enums;

/**
*@Description: 记录仪常量
*/


public enum CalverelConstantsEnum {
	//获取当前所有设置
	AE_GET_ALL_CURRENT_SETTINGS(1),
	//获取电池信息
	AE_GET_BATTERY_LEVEL(2),
	//获取录像通道状态
	AE_GET_CAMERA_STATUS(3),
	//获取gSensor数据
	AE_GET_GSENSOR_DATA(4),
	//获取GPS数据
	AE_GET_GPS(5),
	//获取设备相关信息
	AE_GET_DEVICE_INFO(6),
	//获取算法库相关信息
	AE_GET_ALGORITHM_INFO(7),
	//获取车辆信息
	AE_GET_VEHICLE_INFO(8),
	//设置车辆信息
	AE_SET_VEHICLE_INFO(9),
	//获取图像通用相关参数
	AE_GET_PICTURE_SETTING(0xba),
	//设置图像通用相关参数
	AE_SET_PICTURE_SETTING(0xbb),
	//获取压缩相关参数
	AE_GET_COMPRESS_SETTING(0xbc),
	//设置压缩相关参数
	AE_SET_COMPRESS_SETTING(0xbd),
	//获取图像相关参数
	AE_GET_IMAGE_SETTING(0xbe),
	//设置图像相关参数
	AE_SET_IMAGE_SETTING(0xbf),
	//获取通用相关参数
	AE_GET_GENERIC_SETTING(0xc0),
	//设置通用相关参数
	AE_SET_GENERIC_SETTING(0xc1),
	//获取提醒相关参数
	AE_GET_PROMPT_SETTING(0xc2),
	//设置提醒相关参数
	AE_SET_PROMPT_SETTING(0xc3),
	//获取报警相关参数
	AE_GET_ALERT_SETTING(0xc4),
	//设置报警相关参数
	AE_SET_ALERT_SETTING(0xc5),
	//获取传感器相关参数
	AE_GET_SENSOR_SETTING(0xc6),
	//设置传感器相关参数
	AE_SET_SENSOR_SETTING(0xc7),
	//开始录像
	AE_RECORD_START(0xc9),
	//停止录像
	AE_RECORD_STOP(0xca),
	//标记事件
	AE_EVENT_RECORD_START(0xcb),
	//开始录音
	AE_AUDIO_RECORD_START(0xcc),
	//停止录音
	AE_AUDIO_RECORD_STOP(0xcd),
	//重启wifi
	AE_WIFI_RESTART(0x12d),
	//获取wifi station参数
	AE_GET_STA_PARAM(0x12e),
	//设置wifi station参数
	AE_SET_STA_PARAM(0x12f),
	//获取wifi ap参数
	AE_GET_AP_PARAM(0x130),
	//设置wifi ap参数
	AE_SET_AP_PARAM(0x131),
	// 获取4g参数
	AE_GET_4G_PARAM(0x132),
	// 设置4g参数
	AE_SET_4G_PARAM(0x133),
	// 获取网络信息
	AE_GET_NETWORK_SETTING(0x18e),
	// 设置网络信息
	AE_SET_NETWORK_SETTING(0x18f),
	//获取SD卡符路径
	AE_GET_SD_LETTER(0x191),
	//获取SD卡信息
	AE_GET_SD_INFO(0x192),
	//设置SD卡锁状态
	AE_SET_SD_LOCK_STATUS(0x193),
	//设置sd卡密码状态
	AE_SET_SD_PASSWORD(0x194),
	// 格式化
	AE_FORMAT(0x195),
	// 获取录像计划
	AE_GET_RECORD_SCHEDULE(0x196),
	// 设置录像计划
	AE_SET_RECORD_SCHEDULE(0x197),
	//复制天计划
	AE_COPY_DAY_SCHEDULE(0x198),
	//复制通道计划
	AE_COPY_CHANNEL_SCHEDULE(0x199),
	//获取存储设置
	AE_GET_STORAGE_SETTING(0x1f2),
	//设置存储设置
	AE_SET_STORAGE_SETTING(0x1f3),
	//获取夏令时设置
	AE_GET_DAYLIGHT_TIME(0x1f5),
	//设置夏令时设置
	AE_SET_DAYLIGHT_TIME(0x1f6),
	//获取时区设置
	AE_GET_TIMEZONE(0x1f7),
	//设置时区设置
	AE_SET_TIMEZONE(0x1f8),
	//获取时间设置
	AE_GET_TIME_SETTING(0x256),
	//设置时间设置
	AE_SET_TIME_SETTING(0x257),
	//主动通知
	AE_NOTIFICATION(0x259),
	//获取平台链接信息
	AE_GET_PLATFORM_CONN_INFO(0x2bd),
	//设置平台链接信息
	AE_SET_PLATFORM_CONN_INFO(0x2be),
	//获取808平台链接信息
	AE_GET_PLATFORM_808_CONN_INFO(0x2bf),
	//设置808平台链接信息
	AE_SET_PLATFORM_808_CONN_INFO(0x2c0),
	//获取能力集
	AE_GET_CAPABILITIES(0x76d),
	//获取图像能力集
	AE_GET_IMAGE_CAPABILITIES(0x777),
	//获取设备能力集
	AE_GET_DEVICE_CAPABILITIES(0x781),
	//获取网络能力集
	AE_GET_NETWORK_CAPABILITIES(0x78b),
	//获取存储能力集
	AE_GET_STORAGE_CAPABILITIES(0x795),
	//获取智能功能能力集
	AE_GET_INTELLIGENT_CAPABILITIES(0x79f),
	//获取提醒类能力集
	AE_GET_PROMPT_CAPABILITIES(0x7a0),
	//获取报警类能力集
	AE_GET_ALERT_CAPABILITIES(0x7a1),
	//获取传感类能力集
	AE_GET_SENSOR_CAPABILITIES(0x7a2),
	//获取ADAS能力集
	AE_GET_ADAS_CAPABILITIES(0x7a3),
	//获取DBA能力集
	AE_GET_DBA_CAPABILITIES(0x7a4),
	//获取VSD能力集
	AE_GET_VSD_CAPABILITIES(0x7a5),
	//获取BSD能力集
	AE_GET_BSD_CAPABILITIES(0x7a6),
	//获取时间能力集
	AE_GET_TIME_CAPABILITIES(0x7a9),
	//获取无预览图像能力集
	AE_GET_IMAGE_WITHOUT_STREAM_CAPABILITIES(0x7b3),
	//获取有预览图像能力集
	AE_GET_IMAGE_WITH_STREAM_CAPABILITIES(0x7bd),
	//获取蓝牙能力集
	AE_GET_BLUETOOTH_CAPABILITIES(0x7c7),
	//获取ADAS参数
	AE_GET_ADAS_SETTING(0x385),
	//设置ADAS参数
	AE_SET_ADAS_SETTING(0x386),
	//获取ADAS标定
	AE_GET_ADAS_CALIBRATION(0x387),
	//设置ADAS标定
	AE_SET_ADAS_CALIBRATION(0x388),
	//获取DBA参数
	AE_GET_DBA_SETTING(0x389),
	//设置DBA参数
	AE_SET_DBA_SETTING(0x38a),
	//进入速度标定模式
	AE_ENTER_SPEED_CALIBRATION(0x38b),
	//退出速度标定模式
	AE_EXIT_SPEED_CALIBRATION(0x38c),
	//开始速度标定
	AE_START_SPEED_CALIBRATION(0x38d),
	//获取速度标定状态
	AE_GET_SPEED_CALIBRATION_STATUS(0x38e),
	//获取车况信息
	AE_GET_CAR_STATUS(0x38f),
	//获取VSD参数
	AE_GET_VSD_SETTING(0x390),
	//设置VSD参数
	AE_SET_VSD_SETTING(0x391),
	//开始ADAS标定
	AE_START_ADAS_CALIBRATION(0x392),
	//获取速度标定
	AE_GET_SPEED_CALIBRATION(0x393),
	//设置速度标定
	AE_SET_SPEED_CALIBRATION(0x394),
	//转弯标定
	AE_TURN_CALIBRATION(0x395),
	//刹车标定
	AE_BRAKE_CALIBRATION(0x396),
	//获取BSD参数
	AE_GET_BSD_SETTING(0x398),
	//设置BSD参数
	AE_SET_BSD_SETTING(0x399),
	//获取人脸
	AE_GET_FACE_INFO(0x39a),
	//设置人脸
	AE_SET_FACE_INFO(0x39b),
	//开启sessionID
	AE_START_SESSION(0x101),
	//结束sessionID
	AE_STOP_SESSION(0x102),
	//系统恢复出厂状态
	AE_RESET_DEFAULT(0x899),
	//系统重启
	AE_REBOOT_SYSTEM(0x89a),
	//系统关机
	AE_SHUTDOWN_SYSTEM(0x89b),
	//升级
	AE_UPGRADE(0x89c),
	//获取升级文件的路径
	AE_GET_UPGRADE_FILE_PATH(0x8a3),
	//系统启动
	AE_STARTUP_SYSTEM(0x8a4),
	//获取视频文件列表
	AE_GET_VIDEO_FILE_LIST(0x8fd),
	//获取图片文件列表
	AE_GET_IMAGE_FILE_LIST(0x8fe),
	//获取声音文件列表
	AE_GET_AUDIO_FILE_LIST(0x8ff),
	//删除文件
	AE_DELETE_FILE(0x900),
	//获取总数
	AE_GET_TOTAL_NUM(0x901),
	//获取对应月的录像状态
	AE_GET_RECORD_STATUS_BY_MONTH(0x902),
	//锁定视频
	AE_LOCK_MEDIA_FILE(0x903),
	//解锁视频
	AE_UNLOCK_MEDIA_FILE(0x904),
	//获取视频总时长
	AE_GET_TOTAL_FILE_TIME(0x905),
	//根据时间获取文件列表
	AE_GET_VIDEO_FILE_LIST_BY_TIME(0x906),
	//获取时间段内的录像天数
	AE_GET_RECORD_DAYS(0x907),
	//获取设置
	AE_GET_SETTING(0x89d),
	//设置设置
	AE_SET_SETTING(0x89e),
	//获取升级路径
	AE_GET_UPGRADE_PATH(0x89f),
	//获取激活信息
	AE_GET_ACTIVE_STATUS(0x8a0),
	//获取水印信息
	AE_GET_OSD_INFO(0x8a1),
	//设置水印信息
	AE_SET_OSD_INFO(0x8a2),
	//获取客户定制
	AE_GET_CUSTOM(0x961),
	//设置客户定制
	AE_SET_CUSTOM(0x962),
	//开启实时画面
	AE_START_PREVIEW(0x9c5),
	//停止实时画面
	AE_STOP_PREVIEW(0x9c6),
	//开始播放录像文件
	AE_START_PLAYBACK(0x9c7),
	//停止播放录像文件
	AE_STOP_PLAYBACK(0x9c8),
	//开启实时声音
	AE_START_AUDIO(0x9c9),
	//停止实时声音
	AE_STOP_AUDIO(0x9ca),
	//拍照
	AE_TAKE_PHOTO(0x9cb),
	//锁定或解锁录像
	AE_SET_RECORD_LOCK_STATUS(0x9cc),
	//获取rtsp连接信息
	AE_GET_RTSP_INFO(0x9cd),
	//系统进入工厂测试
	AE_START_FACTORY_TEST(0x1389),
	//上传日志
	AE_UPLOAD_LOG(0x8a5),
	/**
	 * The semicolon on its own line ends the constant list, so new constants can be added above
	 * it, each with a trailing comma. The codes are not in numeric order: AE_START_SESSION (0x101
	 * = 257) follows codes near 0x39b, and AE_UPLOAD_LOG (0x8a5) comes last. ordinal() therefore
	 * does not follow the code. Nothing here checks that codes are unique.
	 */
	;

	/**
	 * Stays -1 only for a constant built with the no-argument constructor. Every constant listed
	 * passes a code.
	 */
	private int msgID = -1;
	/**
	 * No listed constant uses this constructor. A constant declared without arguments would report
	 * -1.
	 */
	private CalverelConstantsEnum(){}
	/**
	 * Codes 1 to 9 are written in decimal and the rest in hex: 0xba is 186, 0x9c5 is 2501, 0x1389
	 * is 5000.
	 */
	private CalverelConstantsEnum(int msgID) {
		this.msgID = msgID;
	}

	/**
	 * Returns the code fixed at construction. Unlike the SparseArray-based enums, this enum has no
	 * lookup from a code back to its constant.
	 */
	public int getMsgID() {
		return msgID;
	}
	
}
