/*
 * Maps the device's full set of current settings between a JSON parameter object and typed fields,
 * in both directions. resolve takes the parameter object out of the incoming data with the
 * base-class helper and fills the fields. Coded settings become enum values through each type's
 * getValue, on/off switches become booleans that are true only for 1, and free-form values stay as
 * strings. toJSONString reverses this: it writes the same keys into a new parameter object,
 * attaches it with addParamObject and returns the text. Both methods share the fields and the key
 * names, so a key renamed in one must be renamed in the other.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.DeviceCapability.LCDAutoPowerOffType;
import com.calverel.library.enums.DeviceCapability.LanguageType;
import com.calverel.library.enums.DeviceCapability.ScreenSaverTimeType;
import com.calverel.library.enums.DeviceCapability.ShutdownDelayType;
import com.calverel.library.enums.DeviceCapability.StandbyScreenType;
import com.calverel.library.enums.DeviceCapability.UnitType;
import com.calverel.library.enums.ImageCapability.AspectRatioType;
import com.calverel.library.enums.ImageCapability.BitRateType;
import com.calverel.library.enums.ImageCapability.EncodeModeType;
import com.calverel.library.enums.ImageCapability.FrameRateType;
import com.calverel.library.enums.ImageCapability.PackageFormatType;
import com.calverel.library.enums.ImageCapability.ResType;
import com.calverel.library.enums.ImageCapability.ResolutionType;
import com.calverel.library.enums.ImageCapability.VideoFormatType;
import com.calverel.library.enums.ImageCapability.VideoQualityType;
import com.calverel.library.enums.IntelligentCapability.ParkingSurveillanceModeType;
import com.calverel.library.enums.IntelligentCapability.ParkingSurveillanceVoltageType;
import com.calverel.library.enums.IntelligentCapability.SensorType;
import com.calverel.library.enums.NetworkCapability.WifiAutoShutdownType;
import com.calverel.library.enums.StorageCapability.ClipDurationType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备全部当前属性信息
 */
public class GetAllCurrentSettingsBO extends BaseBO{
    /**
     * @see ResolutionType
     */
    private ResolutionType mResolution;
    /**
     * 分辨率类型
     * @see ResType
     */
    private ResType mRes;
    /**
     * @see FrameRateType
     */
    private FrameRateType mFrameRate;
    /**
     * @see AspectRatioType
     */
    private AspectRatioType mAspectRatio;
    /**
     * @see EncodeModeType
     */
    private EncodeModeType mEncodeMode;

    /**
     * @see VideoQualityType
     */
    private VideoQualityType mVideoQuality;

    /**
     * 是否开启鱼眼校正，true:开启，false:关闭
     */
    private boolean isDistortionCalibration;

    /**
     * @see VideoFormatType
     */
    private VideoFormatType mVideoFormat;

    /**
     * @see PackageFormatType
     */
    private PackageFormatType mPackageFormat;

    /**
     * 是否开启宽动态技术，true:开启，false:关闭
     */
    private boolean isSupportWDR;
    /**
     * 是否开启联动录像，true:开启，false:关闭
     */
    private boolean isLinkageRec;
    /**
     * 是否开启B镜头录像，true:开启，false:关闭
     */
    private boolean isBSubRec;

    /**
     * @see LanguageType
     */
    private LanguageType mLanguage;
    /**
     * 是否开启屏幕翻转，true:开启，false:关闭
     */
    private boolean isLCDRotate;

    /**
     * @see LCDAutoPowerOffType
     */
    private LCDAutoPowerOffType mLCDAutoPowerOff;

    /**
     * @see ShutdownDelayType
     */
    private ShutdownDelayType mShutdownDelay;

    /**
     * 自定义关机时间
     */
    private String mShutdownDelayCustom;

    /**
     * 车牌号
     */
    private String mPlateNumber;

    /**
     * 设备日期时间
     */
    private String mDateTime;

    /**
     * 设备时区
     */
    private String mTimeZone;
    /**
     * 夏令时
     */
    private String mDaylightSavingTime;

    /**
     * 连接行车记录仪的设备信息
     */
    private String mTrainInfo;
    /**
     * 是否开启设备录像按键提示音,true:开启，false:关闭
     */
    private boolean isBtnPressTip;
    /**
     * 是否开启扬声器开关，true:开启，false:关闭
     */
    private boolean isSpeakerSwitch;
    /**
     * 设备音量
     */
    private String mVolume;
    /**
     * 横竖屏切换的手势参数
     */
    private String mModeChange;
    /**
     * 是否开启APP预览时的Logo提示水印，true:开启，false:关闭
     */
    private boolean isWaterMark;
    /**
     * 是否开启APP设备首页图标的触摸提示，true:开启，false:关闭
     */
    private boolean isTouchTip;
    /**
     * @see ScreenSaverTimeType
     */
    private ScreenSaverTimeType mEnterScreenSaverTime;
    /**
     * 是否开启手机流量，true:开启，false:关闭
     */
    private boolean isMobileData;

    /**
     * @see WifiAutoShutdownType
     */
    private WifiAutoShutdownType mWifiAutoShutdown;
    /**
     * WiFi模式
     */
    private String mWifiMode;

    /**
     * @see ClipDurationType
     */
    private ClipDurationType mClipDuration;
    /**
     * 是否开启录音功能，true:开启，false:关闭
     */
    private boolean isMicrophone;
    /**
     * 是否开启循环录像，true:开启，false:关闭
     */
    private boolean isCycleRecord;
    /**
     * 行车记录仪开机亮灯提示功能，true:开启，false:关闭
     */
    private boolean isLightOnPrompt;
    /**
     * 是否开启绿灯提示功能，true:开启，false:关闭
     */
    private boolean isGreenLightPrompt;
    /**
     * 是否开启前车起步提示功能，true:开启，false:关闭
     */
    private boolean isFrontVehicleStartingPrompt;
    /**
     * 是否开启侦测模式，true:开启，false:关闭
     */
    private boolean isMotionDetect;
    /**
     * 是否开启限速提示功能，true:开启，false:关闭
     */
    private boolean isSpeedLimitDetection;
    /**
     * 是否开启疲劳驾驶警告功能，true:开启，false:关闭
     */
    private boolean isFatiguedDrivingAlert;
    /**
     * 车速告警
     */
    private String mSpeedingPrompt;
    /**
     * 是否开启sd卡不正常提示功能，true:开启，false:关闭
     */
    private boolean isSDAbnormalTip;
    /**
     * 是否开启碰撞传感功能，true:开启，false:关闭
     */
    private boolean isGSensorEnable;
    /**
     * @see SensorType
     */
    private SensorType mGSensorSensitivity;
    /**
     * 是否开停车监控功能，true:开启，false:关闭
     */
    private boolean isParkingSurveillance;
    /**
     * 停车监控阀值
     */
    private String mParkingMonitorThreshold;

    /**
     * 是否开启GPS功能，true:开启，false:关闭
     */
    private boolean isGPS;
    /**
     * 设备录像状态
     */
    private String mRecordStatus;

    /**
     * 水平消隐线
     */
    private String mHorizonVanishLine;
    /**
     * 垂直消隐线
     */
    private String mVerticalVanishLine;

    /**
     * 是否开启人脸识别，true:开启，false:关闭
     */
    private boolean isFaceDetect;

    /**
     * @see BitRateType
     */
    private BitRateType mBitRate;

    /**
     * 是否开启GPS显示，true:开启，false:关闭
     */
    private boolean isOSDGps;
    /**
     * 是否开启车速显示，true:开启，false:关闭
     */
    private boolean isOSDSpeed;
    /**
     * 是否开启抓拍，true:开启，false:关闭
     */
    private boolean isCaptureAll;
    /**
     * 是否开启音频录像，true:开启，false:关闭
     */
    private boolean isAudioRec;
    /**
     * @see StandbyScreenType
     */
    private StandbyScreenType mStandbyScreen;

    /**
     * @see ParkingSurveillanceVoltageType
     */
    private ParkingSurveillanceVoltageType mParkingSurveillanceVoltage;

    /**
     * 屏幕亮度
     */
    private String mScreenBrightness;
    /**
     * 是否开启设备屏幕自动调节亮度，true:开启，false:关闭
     */
    private boolean isScreenAutoBrightness;
    /**
     * 是否开启B镜预览镜头实时显示，true:开启，false:关闭
     */
    private boolean isPreviewSubWindow;

    /**
     * @see UnitType
     */
    private UnitType mUnitType;

    /**
     * 是否开启demo模式，true:开启，false:关闭
     */
    private boolean isDemoMode;

    /**
     * @see ParkingSurveillanceModeType
     */
    private ParkingSurveillanceModeType mParkingSurveillanceMode;

    /**
     * 碰撞报警开关，true:开启，false:关闭
     */
    private boolean isParkingSurveillanceCollisionAlert;
    /**
     * 行车记录仪开机音效，true:开启，false:关闭
     */
    private boolean isPowerOnMusic;
    /**
     * true/false代表水平翻转开关状态
     */
    private boolean isHorizontalFlip;
    /**
     * true/false代表垂直翻转开关状态
     */
    private boolean isVerticalFlip;

    /**
     * Like the other enum getters, returns what ResolutionType.getValue produced from the
     * "resolution" key, which receives -1 when the key is absent or not numeric; before any
     * resolve call the field is still null.
     */
    public ResolutionType getResolution() {
        return mResolution;
    }

    /**
     * Read from the separate "res" key, so it can differ from getResolution; both are kept and
     * written back independently.
     */
    public ResType getRes() {
        return mRes;
    }

    public FrameRateType getFrameRate() {
        return mFrameRate;
    }

    public AspectRatioType getAspectRatio() {
        return mAspectRatio;
    }

    public EncodeModeType getEncodeMode() {
        return mEncodeMode;
    }

    public VideoQualityType getVideoQuality() {
        return mVideoQuality;
    }

    /**
     * Like every boolean getter here, true only when the key's value parsed as the integer 1; a
     * missing key, 0, 2 or non-numeric text all give false, and before resolve the field is false.
     */
    public boolean getDistortionCalibration() {
        return isDistortionCalibration;
    }

    public VideoFormatType getVideoFormat() {
        return mVideoFormat;
    }

    public PackageFormatType getPackageFormat() {
        return mPackageFormat;
    }

    /**
     * Reflects the upper-case "WDR" key.
     */
    public boolean getSupportWDR() {
        return isSupportWDR;
    }

    public boolean getLinkageRec() {
        return isLinkageRec;
    }

    /**
     * Reflects the "subRec" key.
     */
    public boolean getBSubRec() {
        return isBSubRec;
    }

    public LanguageType getLanguage() {
        return mLanguage;
    }

    public boolean getLCDRotate() {
        return isLCDRotate;
    }

    /**
     * Filled from the key "LCDPoweroff", and written back under the same spelling.
     */
    public LCDAutoPowerOffType getLCDAutoPowerOff() {
        return mLCDAutoPowerOff;
    }

    public ShutdownDelayType getShutdownDelay() {
        return mShutdownDelay;
    }

    /**
     * Raw text of "shutdownDelayCustom", kept apart from the enum in getShutdownDelay; after
     * resolve it is an empty string, not null, when the key is missing.
     */
    public String getShutdownDelayCustom() {
        return mShutdownDelayCustom;
    }

    public String getPlateNumber() {
        return mPlateNumber;
    }

    /**
     * Date and time stay as the device's text; nothing here parses or checks them, so the format
     * is whatever the device sent.
     */
    public String getDateTime() {
        return mDateTime;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public String getDaylightSavingTime() {
        return mDaylightSavingTime;
    }

    public String getTrainInfo() {
        return mTrainInfo;
    }

    public boolean getBtnPressTip() {
        return isBtnPressTip;
    }

    public boolean getSpeakerSwitch() {
        return isSpeakerSwitch;
    }

    /**
     * Volume is kept as text, not parsed; a value such as "8" stays the string "8", so callers
     * convert it themselves.
     */
    public String getVolume() {
        return mVolume;
    }

    public String getModeChange() {
        return mModeChange;
    }

    public boolean getWaterMark() {
        return isWaterMark;
    }

    public boolean getTouchTip() {
        return isTouchTip;
    }

    /**
     * Filled from the key "screenSaverTime".
     */
    public ScreenSaverTimeType getEnterScreenSaverTime() {
        return mEnterScreenSaverTime;
    }

    public boolean getMobileData() {
        return isMobileData;
    }

    /**
     * Filled from the key "wifiShutdown".
     */
    public WifiAutoShutdownType getWifiAutoShutdown() {
        return mWifiAutoShutdown;
    }

    public String getWifiMode() {
        return mWifiMode;
    }

    public ClipDurationType getClipDuration() {
        return mClipDuration;
    }

    public boolean getMicrophone() {
        return isMicrophone;
    }

    public boolean getCycleRecord() {
        return isCycleRecord;
    }

    public boolean getLightOnPrompt() {
        return isLightOnPrompt;
    }

    public boolean getGreenLightPrompt() {
        return isGreenLightPrompt;
    }

    public boolean getFrontVehicleStartingPrompt() {
        return isFrontVehicleStartingPrompt;
    }

    public boolean getMotionDetect() {
        return isMotionDetect;
    }

    public boolean getSpeedLimitDetection() {
        return isSpeedLimitDetection;
    }

    public boolean getFatiguedDrivingAlert() {
        return isFatiguedDrivingAlert;
    }

    public String getSpeedingPrompt() {
        return mSpeedingPrompt;
    }

    public boolean getSDAbnormalTip() {
        return isSDAbnormalTip;
    }

    public boolean getGSensorEnable() {
        return isGSensorEnable;
    }

    /**
     * Comes from the key spelled "gSensorSensitity", the spelling that both resolve and
     * toJSONString use.
     */
    public SensorType getGSensorSensitivity() {
        return mGSensorSensitivity;
    }

    public boolean getParkingSurveillance() {
        return isParkingSurveillance;
    }

    /**
     * Comes from the key spelled "partMontorThreshold", matched exactly in both resolve and
     * toJSONString.
     */
    public String getParkingMonitorThreshold() {
        return mParkingMonitorThreshold;
    }

    public boolean getGPS() {
        return isGPS;
    }

    /**
     * Recording status is stored as text, not as a boolean, so whatever state string the device
     * reports is kept as is.
     */
    public String getRecordStatus() {
        return mRecordStatus;
    }

    public String getHorizonVanishLine() {
        return mHorizonVanishLine;
    }

    public String getVerticalVanishLine() {
        return mVerticalVanishLine;
    }

    public boolean getFaceDetect() {
        return isFaceDetect;
    }

    /**
     * Read with optDouble rather than optInt, so a fractional rate reaches BitRateType.getValue
     * unchanged.
     */
    public BitRateType getBitRate() {
        return mBitRate;
    }

    public boolean getOSDSpeed() {
        return isOSDSpeed;
    }

    public boolean getOSDGps() {
        return isOSDGps;
    }

    public boolean getCaptureAll() {
        return isCaptureAll;
    }

    public boolean getAudioRec() {
        return isAudioRec;
    }

    public StandbyScreenType getStandbyScreen() {
        return mStandbyScreen;
    }

    /**
     * Read from and written to the key "units".
     */
    public UnitType getUnitType() {
        return mUnitType;
    }

    public ParkingSurveillanceVoltageType getParkingSurveillanceVoltage() {
        return mParkingSurveillanceVoltage;
    }

    public String getScreenBrightness() {
        return mScreenBrightness;
    }

    public boolean getScreenAutoBrightness() {
        return isScreenAutoBrightness;
    }

    public boolean getPreviewSubWindow() {
        return isPreviewSubWindow;
    }

    public boolean getDemoMode() {
        return isDemoMode;
    }

    public ParkingSurveillanceModeType getParkingSurveillanceMode() {
        return mParkingSurveillanceMode;
    }

    public boolean getParkingSurveillanceCollisionAlert() {
        return isParkingSurveillanceCollisionAlert;
    }

    public boolean getPowerOnMusic() {
        return isPowerOnMusic;
    }

    public boolean getHorizontalFlip() {
        return isHorizontalFlip;
    }

    public boolean getVerticalFlip() {
        return isVerticalFlip;
    }

    /**
     * Copies each listed key of the parameter object into its field and ignores every other key.
     * The order of the assignments has no effect, because each one reads only its own key.
     */
    @Override
    public void resolve(JSONObject dataObject) {
        // If no parameter object is found, nothing is assigned. An instance that resolved earlier
        // keeps its old values, and a fresh one keeps null enums, false booleans and null strings.
        JSONObject paramObject = resolveParamObject(dataObject);
        if (paramObject != null) {
            // optInt returns the -1 default when the key is missing or cannot be read as a number,
            // so getValue decides what an absent setting maps to; org.json coerces a numeric
            // string such as "3" to 3.
            mResolution = ResolutionType.getValue(paramObject.optInt("resolution", -1));
            // The "res" and "resolution" keys are read independently; a payload carrying only one
            // of them leaves the other at whatever getValue gives for -1.
            mRes = ResType.getValue(paramObject.optInt("res", -1));
            mFrameRate = FrameRateType.getValue(paramObject.optInt("frameRate", -1));
            mAspectRatio = AspectRatioType.getValue(paramObject.optInt("aspectRatio", -1));
            mEncodeMode = EncodeModeType.getValue(paramObject.optInt("encodeMode", -1));
            mVideoQuality = VideoQualityType.getValue(paramObject.optInt("videoQuality", -1));
            // optInt defaults to 0 here, so a missing switch reads as off. toJSONString writes
            // switches as the strings "1" and "0", and optInt coerces those back to numbers, so a
            // serialized object resolves to the same booleans.
            isDistortionCalibration = paramObject.optInt("distortionCalibration") == 1;
            mVideoFormat = VideoFormatType.getValue(paramObject.optInt("videoFormat", -1));
            mPackageFormat = PackageFormatType.getValue(paramObject.optInt("packageFormat", -1));
            isSupportWDR = paramObject.optInt("WDR") == 1;
            isLinkageRec = paramObject.optInt("linkageRec") == 1;
            isBSubRec = paramObject.optInt("subRec") == 1;
            mLanguage = LanguageType.getValue(paramObject.optInt("language", -1));
            isLCDRotate = paramObject.optInt("LCDRotate") == 1;
            // org.json keys are case-sensitive, so "LCDPoweroff" must keep exactly this
            // capitalisation here and in toJSONString.
            mLCDAutoPowerOff = LCDAutoPowerOffType.getValue(paramObject.optInt("LCDPoweroff", -1));
            mShutdownDelay = ShutdownDelayType.getValue(paramObject.optInt("shutdownDelay", -1));
            // optString yields an empty string for a missing key and the text form of any other
            // value, for example a numeric 30 becomes "30". After a pass with a parameter object
            // present, the string fields are therefore never null.
            mShutdownDelayCustom = paramObject.optString("shutdownDelayCustom");
            mPlateNumber = paramObject.optString("plateNumber");
            mDateTime = paramObject.optString("dateTime");
            mTimeZone = paramObject.optString("timeZone");
            // Daylight saving time is carried under the short key "DST".
            mDaylightSavingTime = paramObject.optString("DST");
            mTrainInfo = paramObject.optString("trainInfo");
            isBtnPressTip = paramObject.optInt("btnPressTip") == 1;
            isSpeakerSwitch = paramObject.optInt("speakerSwitch") == 1;
            mVolume = paramObject.optString("volume");
            mModeChange = paramObject.optString("modeChange");
            isWaterMark = paramObject.optInt("waterMark") == 1;
            isTouchTip = paramObject.optInt("touchTip") == 1;
            mEnterScreenSaverTime = ScreenSaverTimeType.getValue(paramObject.optInt("screenSaverTime", -1));
            isMobileData = paramObject.optInt("mobileData") == 1;
            mWifiAutoShutdown = WifiAutoShutdownType.getValue(paramObject.optInt("wifiShutdown", -1));
            mWifiMode = paramObject.optString("wifiMode");
            mClipDuration = ClipDurationType.getValue(paramObject.optInt("clipDuration", -1));
            isMicrophone = paramObject.optInt("microphone") == 1;
            isCycleRecord = paramObject.optInt("cycleRecord") == 1;
            isLightOnPrompt = paramObject.optInt("lightOnPrompt") == 1;
            isGreenLightPrompt = paramObject.optInt("greenLightPrompt") == 1;
            isFrontVehicleStartingPrompt = paramObject.optInt("frontVehicleStartingPrompt") == 1;
            isMotionDetect = paramObject.optInt("motionDetect") == 1;
            isSpeedLimitDetection = paramObject.optInt("speedLimitDetection") == 1;
            isFatiguedDrivingAlert = paramObject.optInt("fatiguedDrivingAlert") == 1;
            mSpeedingPrompt = paramObject.optString("speedingPrompt");
            isSDAbnormalTip = paramObject.optInt("SDAbnormalTip") == 1;
            isGSensorEnable = paramObject.optInt("gSensorEnable") == 1;
            // This key spelling must stay identical to the one written in toJSONString, or the
            // sensitivity would not survive a round trip.
            mGSensorSensitivity = SensorType.getValue(paramObject.optInt("gSensorSensitity", -1));
            isParkingSurveillance = paramObject.optInt("parkingSurveillance") == 1;
            // Same rule as the sensitivity key: the spelling "partMontorThreshold" has to match
            // toJSONString exactly.
            mParkingMonitorThreshold = paramObject.optString("partMontorThreshold");
            isGPS = paramObject.optInt("gps") == 1;
            mRecordStatus = paramObject.optString("recordStatus");
            mHorizonVanishLine = paramObject.optString("horizonVanishLine");
            mVerticalVanishLine = paramObject.optString("verticalVanishLine");
            isFaceDetect = paramObject.optInt("faceDetect") == 1;
            // Unlike the other coded settings, this one goes through optDouble: a value of 1.5
            // reaches getValue as 1.5, where optInt would have truncated it to 1.
            mBitRate = BitRateType.getValue(paramObject.optDouble("bitRate", -1));
            isOSDGps = paramObject.optInt("OSDGps") == 1;
            isOSDSpeed = paramObject.optInt("OSDSpeed") == 1;
            isCaptureAll = paramObject.optInt("captureAll") == 1;
            isAudioRec = paramObject.optInt("audioRec") == 1;
            mStandbyScreen = StandbyScreenType.getValue(paramObject.optInt("standbyScreen", -1));
            mParkingSurveillanceVoltage = ParkingSurveillanceVoltageType.getValue(paramObject.optInt("parkingSurveillanceVoltage", -1));
            mScreenBrightness = paramObject.optString("screenBrightness");
            isScreenAutoBrightness = paramObject.optInt("screenAutoBrightness") == 1;
            isPreviewSubWindow = paramObject.optInt("previewSubWindow") == 1;
            mUnitType = UnitType.getValue(paramObject.optInt("units", -1));
            isDemoMode = paramObject.optInt("demoMode") == 1;
            mParkingSurveillanceMode = ParkingSurveillanceModeType.getValue(paramObject.optInt("parkingSurveillanceMode", -1));
            isParkingSurveillanceCollisionAlert = paramObject.optInt("parkingSurveillanceCollisionAlert") == 1;
            isPowerOnMusic = paramObject.optInt("powerOnMusic") == 1;
            isHorizontalFlip = paramObject.optInt("horizontalFlip") == 1;
            isVerticalFlip = paramObject.optInt("verticalFlip") ==1;
        }
    }

    /**
     * Builds the outgoing JSON from the current fields, using the same keys that resolve reads. It
     * returns the resulting text, or an empty string when a JSONException interrupts the build.
     */
    @Override
    public String toJSONString() {
        JSONObject dataObject = new JSONObject();
        try {
            // A new parameter object is built on each call, so repeated calls produce independent
            // JSON from the field values at that moment.
            JSONObject paramObject = new JSONObject();
            // Enum fields are written only when non-null, using the code returned by getType, so
            // an unset enum leaves its key out instead of writing a placeholder.
            if (mResolution != null) {
                paramObject.put("resolution", mResolution.getType());
            }
            if (mRes != null) {
                paramObject.put("res", mRes.getType());
            }
            if (mFrameRate != null) {
                paramObject.put("frameRate", mFrameRate.getType());
            }
            if (mAspectRatio != null) {
                paramObject.put("aspectRatio", mAspectRatio.getType());
            }
            if (mEncodeMode != null) {
                paramObject.put("encodeMode", mEncodeMode.getType());
            }
            if (mVideoQuality != null) {
                paramObject.put("videoQuality", mVideoQuality.getType());
            }
            // Switches are written unconditionally as the strings "1" or "0", so a false field
            // produces "0" even if the device never sent that key.
            paramObject.put("distortionCalibration", isDistortionCalibration ? "1" : "0");
            if (mVideoFormat != null) {
                paramObject.put("videoFormat", mVideoFormat.getType());
            }
            if (mPackageFormat != null) {
                paramObject.put("packageFormat", mPackageFormat.getType());
            }
            paramObject.put("WDR", isSupportWDR ? "1" : "0");
            paramObject.put("linkageRec", isLinkageRec ? "1" : "0");
            paramObject.put("subRec", isBSubRec ? "1" : "0");
            if (mLanguage != null) {
                paramObject.put("language", mLanguage.getType());
            }
            paramObject.put("LCDRotate", isLCDRotate ? "1" : "0");
            if (mLCDAutoPowerOff != null) {
                paramObject.put("LCDPoweroff", mLCDAutoPowerOff.getType());
            }
            if (mShutdownDelay != null) {
                paramObject.put("shutdownDelay", mShutdownDelay.getType());
            }
            // String fields are written without a null check; after resolve they hold at least an
            // empty string, which is written as such.
            paramObject.put("plateNumber", mPlateNumber);
            paramObject.put("dateTime", mDateTime);
            paramObject.put("timeZone", mTimeZone);
            paramObject.put("DST", mDaylightSavingTime);
            paramObject.put("trainInfo", mTrainInfo);
            paramObject.put("btnPressTip", isBtnPressTip ? "1" : "0");
            paramObject.put("speakerSwitch", isSpeakerSwitch ? "1" : "0");
            paramObject.put("volume", mVolume);
            paramObject.put("modeChange", mModeChange);
            paramObject.put("waterMark", isWaterMark ? "1" : "0");
            paramObject.put("touchTip", isTouchTip ? "1" : "0");
            if (mEnterScreenSaverTime != null) {
                paramObject.put("screenSaverTime", mEnterScreenSaverTime.getType());
            }
            paramObject.put("mobileData", isMobileData ? "1" : "0");
            if (mWifiAutoShutdown != null) {
                paramObject.put("wifiShutdown", mWifiAutoShutdown.getType());
            }
            paramObject.put("wifiMode", mWifiMode);
            if (mClipDuration != null) {
                paramObject.put("clipDuration", mClipDuration.getType());
            }
            paramObject.put("microphone", isMicrophone ? "1" : "0");
            paramObject.put("cycleRecord", isCycleRecord ? "1" : "0");
            paramObject.put("lightOnPrompt", isLightOnPrompt ? "1" : "0");
            paramObject.put("greenLightPrompt", isGreenLightPrompt ? "1" : "0");
            paramObject.put("frontVehicleStartingPrompt", isFrontVehicleStartingPrompt ? "1" : "0");
            paramObject.put("motionDetect", isMotionDetect ? "1" : "0");
            paramObject.put("speedLimitDetection", isSpeedLimitDetection ? "1" : "0");
            paramObject.put("fatiguedDrivingAlert", isFatiguedDrivingAlert ? "1" : "0");
            paramObject.put("speedingPrompt", mSpeedingPrompt);
            paramObject.put("SDAbnormalTip", isSDAbnormalTip ? "1" : "0");
            paramObject.put("gSensorEnable", isGSensorEnable ? "1" : "0");
            if (mGSensorSensitivity != null) {
                // Uses the same key spelling that resolve reads; changing only one side breaks the
                // round trip.
                paramObject.put("gSensorSensitity", mGSensorSensitivity.getType());
            }
            paramObject.put("parkingSurveillance", isParkingSurveillance ? "1" : "0");
            paramObject.put("partMontorThreshold", mParkingMonitorThreshold);
            paramObject.put("gps", isGPS ? "1" : "0");
            paramObject.put("recordStatus", mRecordStatus);
            paramObject.put("horizonVanishLine", mHorizonVanishLine);
            paramObject.put("verticalVanishLine", mVerticalVanishLine);
            paramObject.put("faceDetect", isFaceDetect ? "1" : "0");
            if (mBitRate != null) {
                // getType supplies the value written, and resolve reads it back with optDouble, so
                // the code is accepted whether it is an integer or a fraction.
                paramObject.put("bitRate", mBitRate.getType());
            }
            paramObject.put("OSDGps", isOSDGps ? "1" : "0");
            paramObject.put("OSDSpeed", isOSDSpeed ? "1" : "0");
            paramObject.put("captureAll", isCaptureAll ? "1" : "0");
            paramObject.put("audioRec", isAudioRec ? "1" : "0");
            if (mStandbyScreen != null) {
                paramObject.put("standbyScreen", mStandbyScreen.getType());
            }
            if (mParkingSurveillanceVoltage != null) {
                paramObject.put("parkingSurveillanceVoltage", mParkingSurveillanceVoltage.getType());
            }
            paramObject.put("screenBrightness", mScreenBrightness);
            paramObject.put("screenAutoBrightness", isScreenAutoBrightness ? "1" : "0");
            paramObject.put("previewSubWindow", isPreviewSubWindow ? "1" : "0");
            if (mUnitType != null) {
                paramObject.put("units", mUnitType.getType());
            }
            paramObject.put("demoMode", isDemoMode ? "1" : "0");
            if (mParkingSurveillanceMode != null) {
                paramObject.put("parkingSurveillanceMode", mParkingSurveillanceMode.getType());
            }
            paramObject.put("parkingSurveillanceCollisionAlert", isParkingSurveillanceCollisionAlert ? "1" : "0");
            // Written later here than it is read in resolve, which has no effect, because lookups
            // by key do not depend on insertion order.
            paramObject.put("shutdownDelayCustom", mShutdownDelayCustom);
            paramObject.put("powerOnMusic", isPowerOnMusic ? "1" : "0");
            paramObject.put("horizontalFlip", isHorizontalFlip ? "1" : "0");
            // Any key that resolve does not list, such as an extra one the device sent, has no
            // field and is dropped from this output.
            paramObject.put("verticalFlip", isVerticalFlip ? "1" : "0");

            // Attaches paramObject to dataObject through the base-class helper, mirroring
            // resolveParamObject on the reading side, before the whole object is turned into text.
            addParamObject(dataObject, paramObject);
            return dataObject.toString();
        } catch (JSONException jsonException) {
            CalverelLog.errorLog(CalverelApi.TAG, jsonException.getMessage());
        }
        // Reached only after a JSONException; the empty string is the only failure signal.
        return "";
    }
}
