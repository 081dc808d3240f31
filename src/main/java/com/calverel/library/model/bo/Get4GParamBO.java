/*
 * Holds a device's 4G settings: the enable flag, APN, dial number, credentials, MTU, verification
 * type, band, signal strength, IP and SIM status. resolve reads them from the response's "param"
 * object, and toJSONString writes the same keys back inside the rval/param envelope. Enum fields
 * are converted through the getValue and getType methods of their enum types, so those enums map
 * the integer codes sent on the wire.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.BandType;
import com.calverel.library.enums.SimStatusType;
import com.calverel.library.enums.VerifyType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Get4GParamBO extends BaseBO {

    private boolean isEnabled;// 使能开关
    private String mAPN;// 4G接入点名称
    private String mTelephone;// 接入点号码
    private String mUsername;// 用户名
    private String mPassword;// 密码
    private int mMTU;// MTU
    private VerifyType mVerifyType;// 验证类型
    private BandType mBand;// 频段
    private int mSignal;// 信号强度
    private String mIp;// Ip
    private SimStatusType mSimStatus;// Sim 卡状态

    public boolean isEnabled() {
        return isEnabled;
    }

    public String getAPN() {
        return mAPN;
    }

    public String getTelephone() {
        return mTelephone;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPassword;
    }

    public int getMTU() {
        return mMTU;
    }

    public VerifyType getVerifyType() {
        return mVerifyType;
    }

    public BandType getBand() {
        return mBand;
    }

    public int getSignal() {
        return mSignal;
    }

    public String getIp() {
        return mIp;
    }

    public SimStatusType getSimStatus() {
        return mSimStatus;
    }

    @Override
    public void resolve(JSONObject dataA) {
        JSONObject param = resolveParamObject(dataA);
        if (param != null) {
            // The flag is enabled only when the value is exactly 1. When their key is missing,
            // strings read as empty and numbers read as 0.
            this.isEnabled = param.optInt("enable") == 1;
            this.mAPN = param.optString("apn");
            this.mTelephone = param.optString("telephone");
            this.mUsername = param.optString("username");
            this.mPassword = param.optString("password");
            this.mMTU = param.optInt("mtu");
            this.mVerifyType = VerifyType.getValue(param.optInt("verify"));
            this.mBand = BandType.getValue(param.optInt("band"));
            this.mSignal = param.optInt("signal");
            this.mIp = param.optString("ip");
            // simStatus is updated only when its key is present, so an earlier value survives a
            // response without it. All other fields are overwritten on every call that has a
            // non-null param.
            if (param.has("simStatus")) {
                mSimStatus = SimStatusType.getValue(param.optInt("simStatus"));
            }
        }
    }

    @Override
    public String toJSONString() {
        JSONObject dataA = new JSONObject();
        try {
            JSONObject obj = new JSONObject();
            // The flag is written as the string "1" or "0". resolve reads it back with optInt,
            // which converts that string to a number, so a round trip keeps the value.
            obj.put("enable", this.isEnabled ? "1" : "0");
            obj.put("apn", this.mAPN);
            obj.put("telephone", this.mTelephone);
            obj.put("username", this.mUsername);
            obj.put("password", this.mPassword);
            obj.put("mtu", this.mMTU);
            // The verify, band and simStatus keys are left out of the output when their enum is
            // null, for example before resolve has run or when the device sent no simStatus.
            if (this.mVerifyType != null) {
                obj.put("verify", this.mVerifyType.getType());
            }
            if (this.mBand != null) {
                obj.put("band", this.mBand.getType());
            }
            obj.put("signal", this.mSignal);
            obj.put("ip", this.mIp);
            if (this.mSimStatus != null) {
                obj.put("simStatus", this.mSimStatus.getType());
            }
            addParamObject(dataA, obj);
            return dataA.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
