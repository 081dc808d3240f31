/*
 * Holds the identity and version details that a device reports, and converts them in both
 * directions. resolve copies them out of the reply's parameter object. toJSONString builds a
 * parameter object with the same keys and wraps it through addParamObject into one JSON string.
 * The string fields are read with optString, so a missing key reads as empty text rather than
 * null.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.DeviceCapability.LanguageType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [获取设备信息]业务逻辑对象
 */
public class GetDeviceInfoBO extends BaseBO {
    
    /**
     * Every field stays null, or 0 for mDDR, until resolve runs with a non-null parameter object.
     */
    private String mDeviceType;
    
    private String mFirmVer;
    
    private String mFirmDate;
    
    private String mParamVersion;
    
    private String mSerialNum;
    
    private String mVerifyCode;
    
    private int mDDR;
    
    private String mCustomID;
    
    private String mHardwareVer;
    
    /**
     * Null when the reply had no language key; otherwise it holds whatever LanguageType.getValue
     * returns for the code.
     */
    private LanguageType mLanguage;
    
    private String mMCUVersion;
    
    private String mFpgaVersion;
    
    private String mDspVersion;
    
    private String mEncryptionInfo;
    
    private String m4GModuleVersion;
    
    public String getDeviceType() {
        return mDeviceType;
    }
    
    public String getFirmVer() {
        return mFirmVer;
    }
    
    public String getFirmDate() {
        return mFirmDate;
    }
    
    public String getParamVersion() {
        return mParamVersion;
    }
    
    public String getSerialNum() {
        return mSerialNum;
    }
    
    public String getVerifyCode() {
        return mVerifyCode;
    }
    
    public int getDDR() {
        return mDDR;
    }
    
    public String getCustomID() {
        return mCustomID;
    }
    
    public String getHardwareVer() {
        return mHardwareVer;
    }
    
    public LanguageType getLanguage() {
        return mLanguage;
    }
    
    public String getMCUVersion() {
        return mMCUVersion;
    }
    
    public String getFpgaVersion() {
        return mFpgaVersion;
    }
    
    public String getDspVersion() {
        return mDspVersion;
    }
    
    public String getEncryptionInfo() {
        return mEncryptionInfo;
    }
    
    public String get4GModuleVersion() {
        return m4GModuleVersion;
    }
    
    @Override
    public void resolve(JSONObject jsonObject) {
        // A null parameter object leaves all fields unchanged.
        JSONObject paramObject = resolveParamObject(jsonObject);
        if (paramObject != null) {
            // optString returns an empty string for a missing key, so a resolved field is empty
            // text rather than null.
            mDeviceType = paramObject.optString("deviceType");
            mFirmVer = paramObject.optString("firmVer");
            mFirmDate = paramObject.optString("firmDate");
            mParamVersion = paramObject.optString("paramVersion");
            mSerialNum = paramObject.optString("serialNum");
            mVerifyCode = paramObject.optString("verifyCode");
            // 0 both when DDR is absent and when its value is not numeric.
            mDDR = paramObject.optInt("DDR");
            mCustomID = paramObject.optString("customID");
            mHardwareVer = paramObject.optString("hardwareVer");
            // Guarded by has() so that an absent key leaves mLanguage unchanged instead of mapping
            // the optInt default of 0.
            if (paramObject.has("language"))
                mLanguage = LanguageType.getValue(paramObject.optInt("language"));
            mMCUVersion = paramObject.optString("MCUVer");
            mFpgaVersion = paramObject.optString("fpgaVersion");
            mDspVersion = paramObject.optString("dspVersion");
            mEncryptionInfo = paramObject.optString("encryptionInfo");
            m4GModuleVersion = paramObject.optString("4GModuleVersion");
        }
    }
    
    /**
     * After logging, this returns an empty string when a JSONException is thrown, so callers can
     * tell failure apart only by the empty result.
     */
    @Override
    public String toJSONString() {
        JSONObject sendObject = new JSONObject();
        try {
            JSONObject paramObject = new JSONObject();
            // With org.json, putting a null value removes the key, so fields that are still null,
            // such as on an object never resolved, are left out rather than written as null.
            paramObject.put("deviceType", mDeviceType);
            paramObject.put("firmVer", mFirmVer);
            paramObject.put("firmDate", mFirmDate);
            paramObject.put("paramVersion", mParamVersion);
            paramObject.put("serialNum", mSerialNum);
            paramObject.put("verifyCode", mVerifyCode);
            paramObject.put("DDR", mDDR);
            paramObject.put("customID", mCustomID);
            paramObject.put("hardwareVer", mHardwareVer);
            // The null check is needed because mLanguage.getType() would throw on null; the
            // numeric code is written back, matching what resolve reads.
            if (mLanguage != null) paramObject.put("language", mLanguage.getType());
            paramObject.put("MCUVer", mMCUVersion);
            paramObject.put("fpgaVersion", mFpgaVersion);
            paramObject.put("dspVersion", mDspVersion);
            paramObject.put("encryptionInfo", mEncryptionInfo);
            paramObject.put("4GModuleVersion", m4GModuleVersion);
            // The parameter object is wrapped into sendObject by the base class helper before the
            // string is taken.
            addParamObject(sendObject, paramObject);
            return sendObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
