/*
 * Turns the parameter object of a device-capabilities reply into plain fields that describe what a
 * device supports. resolve takes the object that resolveParamObject extracts from the reply and,
 * when it is non-null, fills the fields in one pass. The getters only read those fields and do no
 * parsing, so they return defaults (0, false or null) until resolve has run. Capabilities arrive
 * in three shapes: a bare key whose mere presence sets a boolean, an array of numeric codes that
 * is either copied as integers or mapped to description strings through the DeviceCapability
 * enums, and an object carrying min and max bounds.
 */
package com.calverel.library.model.bo;

import com.calverel.library.enums.DeviceCapability.DeviceModeType;
import com.calverel.library.enums.DeviceCapability.LCDAutoPowerOffType;
import com.calverel.library.enums.DeviceCapability.LanguageType;
import com.calverel.library.enums.DeviceCapability.ScreenSaverTimeType;
import com.calverel.library.enums.DeviceCapability.ShutdownDelayType;
import com.calverel.library.enums.DeviceCapability.StandbyScreenType;
import com.calverel.library.enums.DeviceCapability.UnitType;
import com.calverel.library.model.MaxAndMinModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * [获取设备配置]业务逻辑对象
 */
public class GetDeviceCapabilitiesBO extends BaseBO implements Serializable {
    
    /**
     * Fixed stream identifier, so serialized instances stay readable after rebuilds that keep the
     * fields compatible; changing it makes earlier serialized copies fail to load.
     */
    private static final long serialVersionUID = -8222597936584869767L;
    
    /**
     * 通道数
     */
    private int mChanNum;
    
    /**
     * 语音通道数
     */
    private int mVoiceChanNum;
    
    /**
     * 码流数
     */
    private int mStreamNum;
    
    /**
     * 支持的通道号列表
     */
    private List<Integer> mCfgChanList;
    
    /**
     * 支持的主码流的预览分辨率模式列表
     */
    private List<Integer> mMainStreamPreviewList;
    
    /**
     * 支持的主码流的录制分辨率模式列表
     */
    private List<Integer> mMainStreamRecordList;
    
    /**
     * 支持的子码流的预览分辨率模式列表
     */
    private List<Integer> mSubStreamPreviewList;
    
    /**
     * 支持的子码流的录制分辨率模式列表
     */
    private List<Integer> mSubStreamRecordList;
    
    /**
     * 支持的语言类型
     */
    private List<String> mLanguageList;
    
    /**
     * 是否支持屏幕旋转方向设置
     */
    private boolean hasLCDRotate;
    
    /**
     * 支持的关机延时模式
     */
    private List<String> mShutdownDelayList;
    
    /**
     * 自定义支持的关机延时范围
     */
    private MaxAndMinModel mShutdownDelayCustom;
    
    /**
     * 是否支持车牌设置
     */
    private boolean hasPlateNumber;
    
    /**
     * 车牌最小值
     */
    private int mPlateNumberMin;
    
    /**
     * 车牌最大值
     */
    private int mPlateNumberMax;
    
    /**
     * 是否支持远程升级
     */
    private boolean hasRemoteUpgrade;
    
    /**
     * 是否支持手动升级
     */
    private boolean hasLocalUpgrade;
    
    /**
     * 是否支持参数恢复出厂设置
     */
    private boolean hasParamRestore;
    
    /**
     * 是否支持连接平台信息查询
     */
    private boolean hasPlatformConnect;
    
    /**
     * 是否支持车次设置
     */
    private boolean hasTrainInfo;
    
    /**
     * 车次最小值
     */
    private int mTrainInfoMin;
    
    /**
     * 车次最大值
     */
    private int mTrainInfoMax;
    
    /**
     * 是否支持时间轴水印设置
     */
    private boolean hasTimeAxis;
    
    /**
     * 是否支持按键声音设置
     */
    private boolean hasBtnPressTip;
    
    /**
     * 是否支持扬声器开关的设置
     */
    private boolean hasSpeakerSwitch;
    
    /**
     * 是否支持音量设置
     */
    private boolean hasVolume;
    
    /**
     * 音量最小值
     */
    private int mVolumeMin;
    
    /**
     * 音量最大值
     */
    private int mVolumeMax;
    
    /**
     * 是否支持删除文件
     */
    private boolean hasDeleteFile;
    
    /**
     * 是否支持水印设置
     */
    private boolean hasWaterMark;
    
    /**
     * 是否支持触摸提示音的设置
     */
    private boolean hasTouchTip;
    
    /**
     * 支持的自动关闭LCD时间列表
     */
    private List<String> mLCDPowerOffList;
    
    /**
     * 支持的工作模式列表
     */
    private List<String> mDeviceMode;
    
    /**
     * 支持的屏保时间列表
     */
    private List<String> mScreenSaverTime;
    
    /**
     * 是否支持固件升级
     */
    private boolean hasFirmwareUpgrade;
    
    /**
     * 是否支持设备信息
     */
    private boolean hasDeviceInfo;
    
    /**
     * 是否支持算法信息
     */
    private boolean hasAlgorithmInfo;
    
    /**
     * 是否支持设备重启
     */
    private boolean hasRestart;
    
    /**
     * 支持的字符集
     */
    private int mCharacterSet;
    
    /**
     * 是否支持自定义指令
     */
    private boolean hasCustomCmd;
    
    /**
     * 是否支持人脸检测
     */
    private boolean hasFaceDetect;
    
    /**
     * 支持的待机模式列表
     */
    private List<String> mStandbyScreen;
    
    /**
     * 是否支持设置电池电量等级
     */
    private boolean hasBatteryLevel;
    
    /**
     * 屏幕亮度范围
     */
    private MaxAndMinModel mScreenBrightness;
    
    /**
     * 是否支持屏幕自动亮度
     */
    private boolean hasScreenAutoBrightness;
    
    /**
     * 是否支持子窗口预览
     */
    private boolean hasPreviewSubWindow;
    
    /**
     * 支持的单位类型
     */
    private List<String> mUnitList;
    
    /**
     * 是否支持展示模式的设置
     */
    private boolean hasDemoMode;
    
    /**
     * 是否支持开机音乐设置
     */
    private boolean hasPowerOnMusic;
    
    /**
     * 是否支持部分参数恢复出厂设置
     */
    private boolean hasParamPartlyRestore;
    
    /**
     * 是否支持车辆信息相关
     */
    private boolean hasVehicleInfo;
    
    /**
     * 支持播放音频文件的通道列表
     */
    private List<Integer> mAudioChan;
    
    /**
     * The count is read with optInt, so 0 means either a reported zero or an absent key, and the
     * two cannot be told apart from this value.
     */
    public int getChanNum() {
        return mChanNum;
    }
    
    public int getVoiceChanNum() {
        return mVoiceChanNum;
    }
    
    public int getStreamNum() {
        return mStreamNum;
    }
    
    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this
     * object; it is null when the reply had no cfgChan array.
     */
    public List<Integer> getCfgChanList() {
        return mCfgChanList;
    }
    
    /**
     * Holds integer mode codes copied unmapped from the reply, in reply order; null if the array
     * was absent or not an array.
     */
    public List<Integer> getMainStreamPreviewList() {
        return mMainStreamPreviewList;
    }
    
    public List<Integer> getMainStreamRecordList() {
        return mMainStreamRecordList;
    }
    
    public List<Integer> getSubStreamPreviewList() {
        return mSubStreamPreviewList;
    }
    
    public List<Integer> getSubStreamRecordList() {
        return mSubStreamRecordList;
    }
    
    /**
     * Holds the descriptions produced by LanguageType, not the raw codes, so a caller cannot
     * recover the numeric language code from this list.
     */
    public List<String> getLanguageList() {
        return mLanguageList;
    }
    
    /**
     * True whenever the LCDRotate key exists, whatever value it holds.
     */
    public boolean hasLCDRotate() {
        return hasLCDRotate;
    }
    
    public List<String> getShutdownDelayList() {
        return mShutdownDelayList;
    }
    
    /**
     * Null unless the reply carried an object under shutdownDelayCustom.
     */
    public MaxAndMinModel getShutdownDelayCustom() {
        return mShutdownDelayCustom;
    }
    
    public boolean hasPlateNumber() {
        return hasPlateNumber;
    }
    
    /**
     * Meaningful only when hasPlateNumber is true; otherwise it keeps its default of 0.
     */
    public int getPlateNumberMin() {
        return mPlateNumberMin;
    }
    
    public int getPlateNumberMax() {
        return mPlateNumberMax;
    }
    
    public boolean hasRemoteUpgrade() {
        return hasRemoteUpgrade;
    }
    
    public boolean hasLocalUpgrade() {
        return hasLocalUpgrade;
    }
    
    public boolean hasParamRestore() {
        return hasParamRestore;
    }
    
    public boolean hasPlatformConnect() {
        return hasPlatformConnect;
    }
    
    public boolean hasTrainInfo() {
        return hasTrainInfo;
    }
    
    /**
     * Like the plate number bounds, these two are set only together with hasTrainInfo and are 0
     * otherwise.
     */
    public int getTrainInfoMin() {
        return mTrainInfoMin;
    }
    
    public int getTrainInfoMax() {
        return mTrainInfoMax;
    }
    
    public boolean hasTimeAxis() {
        return hasTimeAxis;
    }
    
    public boolean hasBtnPressTip() {
        return hasBtnPressTip;
    }
    
    public boolean hasSpeakerSwitch() {
        return hasSpeakerSwitch;
    }
    
    public boolean hasVolume() {
        return hasVolume;
    }
    
    /**
     * Set only when hasVolume is true; a volume object without a min key gives 0 here.
     */
    public int getVolumeMin() {
        return mVolumeMin;
    }
    
    public int getVolumeMax() {
        return mVolumeMax;
    }
    
    public boolean hasDeleteFile() {
        return hasDeleteFile;
    }
    
    public boolean hasWaterMark() {
        return hasWaterMark;
    }
    
    public boolean hasTouchTip() {
        return hasTouchTip;
    }
    
    /**
     * Holds the descriptions from LCDAutoPowerOffType, one per code in the reply, in reply order.
     */
    public List<String> getLCDPowerOffList() {
        return mLCDPowerOffList;
    }
    
    public List<String> getDeviceMode() {
        return mDeviceMode;
    }
    
    public List<String> getScreenSaverTime() {
        return mScreenSaverTime;
    }
    
    public boolean hasFirmwareUpgrade() {
        return hasFirmwareUpgrade;
    }
    
    public boolean hasDeviceInfo() {
        return hasDeviceInfo;
    }
    
    public boolean hasAlgorithmInfo() {
        return hasAlgorithmInfo;
    }
    
    public boolean hasRestart() {
        return hasRestart;
    }
    
    /**
     * The raw integer from characterSet, 0 when absent; unlike the string lists, it is not mapped
     * to a description.
     */
    public int getCharacterSet() {
        return mCharacterSet;
    }
    
    public boolean hasCustomCmd() {
        return hasCustomCmd;
    }
    
    public boolean hasFaceDetect() {
        return hasFaceDetect;
    }
    
    public List<String> getStandbyScreen() {
        return mStandbyScreen;
    }
    
    public boolean hasBatteryLevel() {
        return hasBatteryLevel;
    }
    
    /**
     * Null unless the reply held a screenBrightness object; there is no separate flag for this
     * range, so a null check is the only support test.
     */
    public MaxAndMinModel getScreenBrightness() {
        return mScreenBrightness;
    }
    
    public boolean hasScreenAutoBrightness() {
        return hasScreenAutoBrightness;
    }
    
    public boolean hasPreviewSubWindow() {
        return hasPreviewSubWindow;
    }
    
    public List<String> getUnitList() {
        return mUnitList;
    }
    
    public boolean hasDemoMode() {
        return hasDemoMode;
    }
    
    public boolean hasPowerOnMusic() {
        return hasPowerOnMusic;
    }
    
    public boolean hasParamPartlyRestore() {
        return hasParamPartlyRestore;
    }
    
    public boolean hasVehicleInfo() {
        return hasVehicleInfo;
    }
    
    /**
     * Channel numbers copied as integers; null when audioChan was absent.
     */
    public List<Integer> getAudioChan() {
        return mAudioChan;
    }
    
    /**
     * Nothing is cleared before parsing. On a second call, lists, bound models and object-driven
     * flags such as hasPlateNumber keep their earlier values for keys the new reply lacks, while
     * the has() flags and the optInt counts are always reassigned.
     */
    @Override
    public void resolve(JSONObject jsonObject) {
        // When this yields null, every field keeps its current value and the method returns
        // without error.
        JSONObject paramJsonObject = resolveParamObject(jsonObject);
        if (paramJsonObject != null) {
            // optInt gives 0 for a missing value or one that cannot be read as a number, e.g.
            // {"chanNum":"x"} leaves mChanNum at 0, while {"chanNum":"4"} gives 4.
            mChanNum = paramJsonObject.optInt("chanNum");
            mVoiceChanNum = paramJsonObject.optInt("voiceChanNum");
            mStreamNum = paramJsonObject.optInt("streamNum");
            // optJSONArray returns null when the key is missing or holds a non-array, so the list
            // is created only for a real array; an empty array yields an empty list, which is
            // distinct from null.
            JSONArray cfgChanJsonArray = paramJsonObject.optJSONArray("cfgChan");
            if (cfgChanJsonArray != null) {
                mCfgChanList = new ArrayList<>();
                for (int i = 0; i < cfgChanJsonArray.length(); ++i) {
                    // Non-numeric elements become 0 through optInt, so the list always has as many
                    // entries as the array.
                    mCfgChanList.add(cfgChanJsonArray.optInt(i));
                }
            }
            JSONArray mainStreamPreviewJsonArray = paramJsonObject.optJSONArray("mainStreamPreview");
            if (mainStreamPreviewJsonArray != null) {
                mMainStreamPreviewList = new ArrayList<>();
                for (int i = 0; i < mainStreamPreviewJsonArray.length(); ++i) {
                    mMainStreamPreviewList.add(mainStreamPreviewJsonArray.optInt(i));
                }
            }
            JSONArray subStreamPreviewJsonArray = paramJsonObject.optJSONArray("subStreamPreview");
            if (subStreamPreviewJsonArray != null) {
                mSubStreamPreviewList = new ArrayList<>();
                for (int i = 0; i < subStreamPreviewJsonArray.length(); ++i) {
                    mSubStreamPreviewList.add(subStreamPreviewJsonArray.optInt(i));
                }
            }
            JSONArray mainStreamRecordJsonArray = paramJsonObject.optJSONArray("mainStreamRecord");
            if (mainStreamRecordJsonArray != null) {
                mMainStreamRecordList = new ArrayList<>();
                for (int i = 0; i < mainStreamRecordJsonArray.length(); ++i) {
                    mMainStreamRecordList.add(mainStreamRecordJsonArray.optInt(i));
                }
            }
            JSONArray subStreamRecordJsonArray = paramJsonObject.optJSONArray("subStreamRecord");
            if (subStreamRecordJsonArray != null) {
                mSubStreamRecordList = new ArrayList<>();
                for (int i = 0; i < subStreamRecordJsonArray.length(); ++i) {
                    mSubStreamRecordList.add(subStreamRecordJsonArray.optInt(i));
                }
            }
            JSONArray languageJsonArray = paramJsonObject.optJSONArray("language");
            if (languageJsonArray != null) {
                mLanguageList = new ArrayList<>();
                for (int i = 0; i < languageJsonArray.length(); ++i) {
                    // Each numeric code is turned into a description before it is stored, e.g. [1,
                    // 2] becomes the descriptions LanguageType gives for codes 1 and 2, in that
                    // order.
                    String languageDesc = LanguageType.getDescriptionByType(languageJsonArray.optInt(i));
                    mLanguageList.add(languageDesc);
                }
            }
            // Presence test only: has() is true even for {"LCDRotate": 0} or a JSON null value, so
            // the flag says nothing about the value.
            hasLCDRotate = paramJsonObject.has("LCDRotate");
            JSONArray shutdownDelayJsonArray = paramJsonObject.optJSONArray("shutdownDelay");
            if (shutdownDelayJsonArray != null) {
                mShutdownDelayList = new ArrayList<>();
                for (int i = 0; i < shutdownDelayJsonArray.length(); ++i) {
                    // The same code-to-description mapping as the language list, here through
                    // ShutdownDelayType.
                    String shutdownDelayDesc = ShutdownDelayType.getDescriptionByType(shutdownDelayJsonArray.optInt(i));
                    mShutdownDelayList.add(shutdownDelayDesc);
                }
            }
            // The custom range is parsed only when the value is an object; a number or an array
            // under this key leaves mShutdownDelayCustom unchanged.
            JSONObject shutdownDelayCustomJsonObject = paramJsonObject.optJSONObject("shutdownDelayCustom");
            if (shutdownDelayCustomJsonObject != null) {
                mShutdownDelayCustom = new MaxAndMinModel().resolve(paramJsonObject.optJSONObject("shutdownDelayCustom"));
            }
            // Unlike the has() flags, hasPlateNumber is switched on only when the value is an
            // object, so {"plateNumber": true} leaves it false, and this code never sets it back
            // to false. A missing bound defaults to 0, e.g. {"min":1} gives min 1 and max 0.
            JSONObject plateNumberJsonObject = paramJsonObject.optJSONObject("plateNumber");
            if (plateNumberJsonObject != null) {
                hasPlateNumber = true;
                mPlateNumberMin = plateNumberJsonObject.optInt("min");
                mPlateNumberMax = plateNumberJsonObject.optInt("max");
            }
            // These four flags depend on key presence alone, so each is recomputed on every call.
            hasRemoteUpgrade = paramJsonObject.has("remoteUpgrade");
            hasLocalUpgrade = paramJsonObject.has("localUpgrade");
            hasParamRestore = paramJsonObject.has("paramRestore");
            hasPlatformConnect = paramJsonObject.has("platformConnect");
            // The same object-with-bounds pattern as plateNumber: the flag and both bounds are set
            // together, or not at all.
            JSONObject trainInfoJsonObject = paramJsonObject.optJSONObject("trainInfo");
            if (trainInfoJsonObject != null) {
                hasTrainInfo = true;
                mTrainInfoMin = trainInfoJsonObject.optInt("min");
                mTrainInfoMax = trainInfoJsonObject.optInt("max");
            }
            hasTimeAxis = paramJsonObject.has("timeAxis");
            hasBtnPressTip = paramJsonObject.has("btnPressTip");
            hasSpeakerSwitch = paramJsonObject.has("speakerSwitch");
            // The same pattern again; a volume key holding a plain number leaves hasVolume false.
            JSONObject volumeJsonObject = paramJsonObject.optJSONObject("volume");
            if (volumeJsonObject != null) {
                hasVolume = true;
                mVolumeMin = volumeJsonObject.optInt("min");
                mVolumeMax = volumeJsonObject.optInt("max");
            }
            hasDeleteFile = paramJsonObject.has("deleteFile");
            hasWaterMark = paramJsonObject.has("waterMark");
            hasTouchTip = paramJsonObject.has("touchTip");
            // The key is read with the exact spelling LCDPoweroff, and each code is mapped through
            // LCDAutoPowerOffType.getDescription.
            JSONArray lcdPowerOffJsonArray = paramJsonObject.optJSONArray("LCDPoweroff");
            if (lcdPowerOffJsonArray != null) {
                mLCDPowerOffList = new ArrayList<>();
                for (int i = 0; i < lcdPowerOffJsonArray.length(); ++i) {
                    mLCDPowerOffList.add(LCDAutoPowerOffType.getDescription(lcdPowerOffJsonArray.optInt(i)));
                }
            }
            // The device mode, screen saver, standby screen and unit lists below all follow the
            // same array-of-codes pattern, each with its own enum lookup.
            JSONArray deviceModeArray = paramJsonObject.optJSONArray("deviceMode");
            if (deviceModeArray != null) {
                mDeviceMode = new ArrayList<>();
                for (int i = 0; i < deviceModeArray.length(); ++i) {
                    mDeviceMode.add(DeviceModeType.getDescriptionByType(deviceModeArray.optInt(i)));
                }
            }
            JSONArray screenSaverTimeArray = paramJsonObject.optJSONArray("screenSaverTime");
            if (screenSaverTimeArray != null) {
                mScreenSaverTime = new ArrayList<>();
                for (int i = 0; i < screenSaverTimeArray.length(); ++i) {
                    mScreenSaverTime.add(ScreenSaverTimeType.getDescriptionByType(screenSaverTimeArray.optInt(i)));
                }
            }
            hasFirmwareUpgrade = paramJsonObject.has("firmwareUpgrade");
            hasRestart = paramJsonObject.has("restart");
            hasDeviceInfo = paramJsonObject.has("deviceInfo");
            hasAlgorithmInfo = paramJsonObject.has("algorithmInfo");
            // Stored raw; an absent key and a reported 0 both give 0.
            mCharacterSet = paramJsonObject.optInt("characterSet");
            hasCustomCmd = paramJsonObject.has("customCmd");
            hasFaceDetect = paramJsonObject.has("faceDetect");
            JSONArray standbyScreenArray = paramJsonObject.optJSONArray("standbyScreen");
            if (standbyScreenArray != null) {
                mStandbyScreen = new ArrayList<>();
                for (int i = 0; i < standbyScreenArray.length(); ++i) {
                    mStandbyScreen.add(StandbyScreenType.getDescriptionByType(standbyScreenArray.optInt(i)));
                }
            }
            hasBatteryLevel = paramJsonObject.has("batteryLevel");
            // These bounds are parsed by MaxAndMinModel instead of being read into separate min
            // and max fields as for volume.
            JSONObject screenBrightnessJsonObject = paramJsonObject.optJSONObject("screenBrightness");
            if (screenBrightnessJsonObject != null) {
                mScreenBrightness = new MaxAndMinModel().resolve(paramJsonObject.optJSONObject("screenBrightness"));
            }
            hasScreenAutoBrightness = paramJsonObject.has("screenAutoBrightness");
            hasPreviewSubWindow = paramJsonObject.has("previewSubWindow");
            JSONArray unitArray = paramJsonObject.optJSONArray("units");
            if (unitArray != null) {
                mUnitList = new ArrayList<>();
                for (int i = 0; i < unitArray.length(); ++i) {
                    mUnitList.add(UnitType.getDescriptionByType(unitArray.optInt(i)));
                }
            }
            hasDemoMode = paramJsonObject.has("demoMode");
            hasPowerOnMusic = paramJsonObject.has("powerOnMusic");
            hasParamPartlyRestore = paramJsonObject.has("paramPartlyRestore");
            hasVehicleInfo = paramJsonObject.has("vehicleInfo");
            // This is the last field parsed; the list keeps the reply's order and any duplicates.
            JSONArray audioChanJsonArray = paramJsonObject.optJSONArray("audioChan");
            if (audioChanJsonArray != null) {
                mAudioChan = new ArrayList<>();
                for (int i = 0; i < audioChanJsonArray.length(); ++i) {
                    mAudioChan.add(audioChanJsonArray.optInt(i));
                }
            }
        }
    }
    
}
