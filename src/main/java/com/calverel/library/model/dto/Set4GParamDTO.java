/*
 * Builds the msgId 307 request carrying 4G connection settings: an enable flag, APN, telephone,
 * credentials, MTU and optional verify and band types. Setters only store values. toJSONString
 * assembles the param object, converting the boolean to 1 or 0 and the enums to their getType
 * codes, then hands it to addParamObject.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.BandType;
import com.calverel.library.enums.VerifyType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 设置4G参数DTO
 */
public class Set4GParamDTO extends BaseDTO {

    private boolean isEnabled;
    private String mAPN;
    private String mTelephone;
    private String mUsername;
    private String mPassword;
    private int mMTU;
    private VerifyType mVerifyType;
    private BandType mBandType;

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setAPN(String APN) {
        mAPN = APN;
    }

    public void setTelephone(String telephone) {
        mTelephone = telephone;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setMTU(int MTU) {
        mMTU = MTU;
    }

    public void setVerifyType(VerifyType verifyType) {
        mVerifyType = verifyType;
    }

    public void setBandType(BandType bandType) {
        mBandType = bandType;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String jsonString = "";
        try {
            jsonObject.put("msgId", 307);

            JSONObject paramObject = new JSONObject();
            // The flag is written as an integer, true as 1 and false as 0, not as a JSON boolean.
            paramObject.put("enable", isEnabled ? 1 : 0);
            // org.json's put removes the key for a null value, so an unset APN, telephone,
            // username or password is left out of the params rather than sent as null.
            paramObject.put("apn", mAPN);
            paramObject.put("telephone", mTelephone);
            paramObject.put("username", mUsername);
            paramObject.put("password", mPassword);
            paramObject.put("mtu", mMTU);
            // Verify and band are optional: when unset, their keys are skipped instead of
            // dereferencing null.
            if (mVerifyType != null) {
                paramObject.put("verify", mVerifyType.getType());
            }
            if (mBandType != null) {
                paramObject.put("band", mBandType.getType());
            }
            addParamObject(jsonObject, paramObject);

            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }

        return jsonString;
    }

}
