/*
 * Builds the msgId 702 request, which carries platform connection settings along with the login
 * user name, password and verification code, as a JSON string. The setters only store values, and
 * toJSONString reads them in a single pass. The parameter object then goes with the outer object
 * to the inherited addParamObject. Unlike the 704 request, this one has a type key and login
 * credentials but no serial or platform order. A JSONException is logged and yields an empty
 * string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.PlatformType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPlatformConnInfoDTO extends BaseDTO {

    private boolean isEnabled;        // 是否开启平台服务 0 不开启 1开启
    private PlatformType mPlatformType;   // 平台服务器类型
    private String mIp;               // 平台服务器地址IP或域名
    /**
     * The port defaults to 0 and is always sent, unlike the string fields, which drop out of the
     * JSON when left null.
     */
    private int mPort;                // 平台服务器端口号
    private String mId;               // 上报平台ID
    private String mUserName;         // 登录平台用户名
    private String mPassword;         // 登录平台密码
    private String mVerifyCode;       // 平台验证码

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setPlatformType(PlatformType platformType) {
        this.mPlatformType = platformType;
    }

    public void setIp(String ip) {
        this.mIp = ip;
    }

    public void setPort(int port) {
        this.mPort = port;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setVerifyCode(String verifyCode) {
        this.mVerifyCode = verifyCode;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 702);
            JSONObject paramObject = new JSONObject();
            paramObject.put("enable", isEnabled ? 1 : 0);
            // Without a platform type the variant without "type" is sent, as put with null
            // removes the key.
            paramObject.put("type", mPlatformType == null ? null : mPlatformType.getType());
            paramObject.put("ip", mIp);
            paramObject.put("port", mPort);
            paramObject.put("id", mId);
            paramObject.put("userName", mUserName);
            // The password and verification code are placed as given, with no encoding, and a null
            // value omits the key.
            paramObject.put("password", mPassword);
            paramObject.put("verifyCode", mVerifyCode);
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
