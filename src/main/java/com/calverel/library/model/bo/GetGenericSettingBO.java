/*
 * Holds general settings read from a JSON reply: language, screen rotation and power-off, shutdown
 * delay, plate and train text, feedback switches, volume and screen-saver time. resolve maps
 * numeric codes to enum types and 1/0 values to booleans. toJSONString reverses that, writing
 * flags as "1"/"0" strings and enum fields through their getType codes.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.DeviceCapability.LCDAutoPowerOffType;
import com.calverel.library.enums.DeviceCapability.LanguageType;
import com.calverel.library.enums.DeviceCapability.ScreenSaverTimeType;
import com.calverel.library.enums.DeviceCapability.ShutdownDelayType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGenericSettingBO extends BaseBO {

    private LanguageType mLanguage;
    private boolean isLCDRotate;
    private LCDAutoPowerOffType mLCDAutoPowerOff;
    private ShutdownDelayType mShutdownDelay;
    private String mPlateNumber;
    private String mTrainInfo;
    private boolean isBtnPressTip;
    private boolean isSpeakerSwitch;
    /**
     * Kept as the raw string from the reply, not parsed as a number.
     */
    private String mVolume;
    private boolean isWaterMark;
    private boolean isTouchTip;
    private ScreenSaverTimeType mEnterScreenSaverTime;

    public LanguageType getLanguage() {
        return mLanguage;
    }

    public boolean isLCDRotate() {
        return isLCDRotate;
    }

    public LCDAutoPowerOffType getLCDAutoPowerOff() {
        return mLCDAutoPowerOff;
    }

    public ShutdownDelayType getShutdownDelay() {
        return mShutdownDelay;
    }

    public String getPlateNumber() {
        return mPlateNumber;
    }

    public String getTrainInfo() {
        return mTrainInfo;
    }

    public boolean isBtnPressTip() {
        return isBtnPressTip;
    }

    public boolean isSpeakerSwitch() {
        return isSpeakerSwitch;
    }

    public String getVolume() {
        return mVolume;
    }

    public boolean isWaterMark() {
        return isWaterMark;
    }

    public boolean isTouchTip() {
        return isTouchTip;
    }

    public ScreenSaverTimeType getEnterScreenSaverTime() {
        return mEnterScreenSaverTime;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject resolveParamObject = resolveParamObject(json);
        if (resolveParamObject != null) {
            // A missing key passes -1 to getValue, so whatever getValue returns for -1 becomes the
            // stored language; the other three enum fields use the same default.
            mLanguage = LanguageType.getValue(resolveParamObject.optInt("language",-1));
            // Only the exact value 1 turns a flag on; a missing key gives 0, and any other number,
            // such as 2, reads as off.
            isLCDRotate = (resolveParamObject.optInt("LCDRotate" ) == 1);
            mLCDAutoPowerOff = LCDAutoPowerOffType.getValue(resolveParamObject.optInt("LCDPoweroff",-1));
            mShutdownDelay = ShutdownDelayType.getValue(resolveParamObject.optInt("shutdownDelay",-1));
            // optString yields an empty string for a missing key, so after resolve these text
            // fields are not null.
            mPlateNumber = resolveParamObject.optString("plateNumber");
            mTrainInfo = resolveParamObject.optString("trainInfo");
            isBtnPressTip = (resolveParamObject.optInt("btnPressTip") == 1);
            isSpeakerSwitch = (resolveParamObject.optInt("speakerSwitch")  == 1);
            mVolume = resolveParamObject.optString("volume");
            isWaterMark = (resolveParamObject.optInt("waterMark") == 1);
            isTouchTip = (resolveParamObject.optInt("touchTip") == 1);
            mEnterScreenSaverTime = ScreenSaverTimeType.getValue(resolveParamObject.optInt("screenSaverTime",-1));
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject paramObject = new JSONObject();

            // Enum fields that are null, for example when resolve has not run, are left out of the
            // output instead of failing on getType.
            if (mLanguage != null)
                paramObject.put("language", mLanguage.getType());

            // Booleans go out as the strings "1" and "0", even though resolve reads them with
            // optInt.
            paramObject.put("LCDRotate", isLCDRotate ? "1" : "0");

            if (mLCDAutoPowerOff != null)
                paramObject.put("LCDPoweroff", mLCDAutoPowerOff.getType());

            if (mShutdownDelay != null)
                paramObject.put("shutdownDelay", mShutdownDelay.getType());

            // Before resolve has run these strings are null, and put with a null value leaves the
            // key out of the object.
            paramObject.put("plateNumber", mPlateNumber);
            paramObject.put("trainInfo", mTrainInfo);
            paramObject.put("btnPressTip", isBtnPressTip ? "1" : "0");
            paramObject.put("speakerSwitch", isSpeakerSwitch ? "1" : "0");
            paramObject.put("volume", mVolume);
            paramObject.put("waterMark", isWaterMark ? "1" : "0");
            paramObject.put("touchTip", isTouchTip ? "1" : "0");

            if (mEnterScreenSaverTime != null)
                 paramObject.put("screenSaverTime", mEnterScreenSaverTime.getType());

            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        // Returned only after a JSONException has been logged.
        return "";
    }

}
