/*
 * Collects device-wide general settings and serialises them into one request under a fixed msgId.
 * These include language, LCD rotation and sleep, shutdown delay, plate and train text, tones,
 * speaker, volume, watermark and screen-saver time. The setters only store values, and
 * toJSONString reads all twelve fields at once. Every value is sent as a string: enums as the
 * decimal text of getType, booleans as "1" or "0", and the volume string as given.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.DeviceCapability.LCDAutoPowerOffType;
import com.calverel.library.enums.DeviceCapability.LanguageType;
import com.calverel.library.enums.DeviceCapability.ScreenSaverTimeType;
import com.calverel.library.enums.DeviceCapability.ShutdownDelayType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Desc : 设置基本设置
 */
public class SetGenericSettingDTO extends BaseDTO {

    private LanguageType mLanguage;
    private boolean isLCDRotate;
    private LCDAutoPowerOffType mLCDAutoPowerOff;
    private ShutdownDelayType mShutdownDelay;
    private String mPlateNumber;
    private String mTrainInfo;
    private boolean isBtnPressTip;
    private boolean isSpeakerSwitch;
    /**
     * Kept as a String and sent unchanged, unlike the integer volume used by the DBA and HandOff
     * settings.
     */
    private String mVolume;
    private boolean isWaterMark;
    private boolean isTouchTip;
    private ScreenSaverTimeType mEnterScreenSaverTime;

    /**
     * 语言
     * @param language
     */
    public void setLanguage(LanguageType language) {
        mLanguage = language;
    }

    /**
     * LCD翻转 0-否 1-是
     * @param LCDRotate
     */
    public void setLCDRotate(boolean LCDRotate) {
        isLCDRotate = LCDRotate;
    }

    /**
     * LCD自动休眠
     * @param LCDAutoPowerOff
     */
    public void setLCDAutoPowerOff(LCDAutoPowerOffType LCDAutoPowerOff) {
        mLCDAutoPowerOff = LCDAutoPowerOff;
    }

    /**
     * 延时关机
     * @param shutdownDelay
     */
    public void setShutdownDelay(ShutdownDelayType shutdownDelay) {
        mShutdownDelay = shutdownDelay;
    }

    /**
     * 车牌号码
     * @param plateNumber
     */
    public void setPlateNumber(String plateNumber) {
        mPlateNumber = plateNumber;
    }

    /**
     * 车次信息
     * @param trainInfo
     */
    public void setTrainInfo(String trainInfo) {
        mTrainInfo = trainInfo;
    }

    /**
     * 按键提示音
     * @param btnPressTip
     */
    public void setBtnPressTip(boolean btnPressTip) {
        isBtnPressTip = btnPressTip;
    }

    /**
     * 喇叭开关
     * @param speakerSwitch
     */
    public void setSpeakerSwitch(boolean speakerSwitch) {
        isSpeakerSwitch = speakerSwitch;
    }

    /**
     * 音量
     * @param volume
     */
    public void setVolume(String volume) {
        mVolume = volume;
    }

    /**
     * 水印
     * @param waterMark
     */
    public void setWaterMark(boolean waterMark) {
        isWaterMark = waterMark;
    }

    /**
     * 触屏提示音
     * @param touchTip
     */
    public void setTouchTip(boolean touchTip) {
        isTouchTip = touchTip;
    }

    /**
     * 进入待机画面时间
     * @param enterScreenSaverTime
     */
    public void setEnterScreenSaverTime(ScreenSaverTimeType enterScreenSaverTime) {
        mEnterScreenSaverTime = enterScreenSaverTime;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String str = "";
        try {
            jsonObject.put("msgId", 0x000000bf);
            JSONObject paramJson = new JSONObject();
            // getType is called on each enum without a null check, so setLanguage,
            // setLCDAutoPowerOff, setShutdownDelay and setEnterScreenSaverTime must all run first.
            // A NullPointerException raised here is not caught by the JSONException handler below.
            // For example, a language whose getType is 2 is sent as the string "2".
            paramJson.put("language", String.valueOf(mLanguage.getType()));
            paramJson.put("LCDRotate", isLCDRotate ? "1" : "0");
            paramJson.put("LCDPoweroff", String.valueOf(mLCDAutoPowerOff.getType()));
            paramJson.put("shutdownDelay", String.valueOf(mShutdownDelay.getType()));
            // put removes a key whose value is null instead of storing it, so an unset plate
            // number or train info is left out of the message.
            paramJson.put("plateNumber", mPlateNumber);
            paramJson.put("trainInfo", mTrainInfo);
            paramJson.put("btnPressTip", isBtnPressTip ? "1" : "0");
            paramJson.put("speakerSwitch", isSpeakerSwitch ? "1" : "0");
            paramJson.put("volume", mVolume);
            paramJson.put("waterMark", isWaterMark ? "1" : "0");
            paramJson.put("touchTip", isTouchTip ? "1" : "0");
            paramJson.put("screenSaverTime", String.valueOf(mEnterScreenSaverTime.getType()));
            addParamObject(jsonObject, paramJson);
            str = jsonObject.toString();

        } catch (JSONException e) {
            // Only JSONException is handled: it is logged and the empty string is returned.
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }

        return str;
    }
}
