/*
 * Holds the settings for one public-platform connection: an enable flag, platform type, server
 * address and port, device id, status and login values. resolve reads these from a reply's
 * parameter object, and toJSONString writes the same keys back inside an object wrapped by
 * addParamObject. The enable flag reads as true only for integer 1 and is written as "1" or "0".
 * The type and status are converted through their enums' getValue and getType, and each is left
 * out of the output when null.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.PlatformType;
import com.calverel.library.enums.StatusType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title:GetPlatformConnInfoBO</p>
 * <p>Description:获取平台连接信息输出消息体</p>
*/
public class GetPlatformConnInfoBO extends BaseBO {
    
    /** 是否启用 **/
    private boolean isEnabled;
    
    /** 接入公共平台类型 **/
    private PlatformType mPlatformType;
    
    /** 服务器地址 **/
    private String mIp;
    
    /** 服务器端口 **/
    private int mPort;
    
    /** 设备id号 **/
    private String mId;
    
    /** 状态 **/
    private StatusType mStatus;
    
    /** 用户名 **/
    private String mUserName;
    
    /** 密码 **/
    private String mPassword;
    
    /** 验证码 **/
    private String mVerifyCode;
    
    /**
     * 是否启用
     * @return true 启用/false 不启用
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * 获取接入公共平台类型
     * @return PlatformType,接入公共平台类型
     */
    public PlatformType getPlatformType() {
        // Comes from PlatformType.getValue on the type code, and a missing type key passes 0 to
        // that lookup.
        return mPlatformType;
    }

    /**
     * 获取服务器地址
     * @return String,服务器地址
     */
    public String getIp() {
        return mIp;
    }

    /**
     * 获取服务器端口
     * @return 服务器端口
     */
    public int getPort() {
        return mPort;
    }

    /**
     * 获取设备id号
     * @return 设备id号
     */
    public String getId() {
        return mId;
    }

    /**
     * 获取状态
     * @return StatusType,状态
     */
    public StatusType getStatus() {
        return mStatus;
    }

    /**
     * 获取用户名
     * @return String,用户名
     */
    public String getUserName() {
        return mUserName;
    }

    /**
     * 获取密码
     * @return String,密码
     */
    public String getPassword() {
        // Kept exactly as received and written back unchanged by toJSONString.
        return mPassword;
    }
    
    /**
     * 获取验证码
     * @return String,验证码
     */
    public String getVerifyCode() {
        return mVerifyCode;
    }

    /**
     * Every field is reassigned on each call. A missing string becomes "" and a missing number
     * becomes 0, so a missing port reads as 0.
     */
    @Override
    public void resolve(JSONObject resultObject) {
        // 解析paramObject
        JSONObject paramObject = resolveParamObject(resultObject);
        // Without a parameter object, resolve leaves all fields as they were.
        if (paramObject != null) {
            // 是否启用
            isEnabled = (paramObject.optInt("enable") == 1) ? true : false;
            
            // 接入公共平台类型
            mPlatformType = PlatformType.getValue(paramObject.optInt("type"));
            
            // 服务器地址
            mIp = paramObject.optString("ip");
            
            // 服务器端口
            mPort = paramObject.optInt("port");
            
            // 设备id号
            mId = paramObject.optString("id");
            
            // 状态
            mStatus = StatusType.getValue(paramObject.optInt("status"));
            
            // 用户名
            mUserName = paramObject.optString("userName");
            
            // 密码
            mPassword = paramObject.optString("password");
            
            // 验证码
            mVerifyCode = paramObject.optString("verifyCode");
        }
    }

    /**
     * Builds outgoing JSON from the current fields. A string field that is still null is dropped
     * by org.json's put, so an unresolved instance omits those keys.
     */
    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // 参数
            JSONObject paramObject = new JSONObject();
            
            // 是否启用
            paramObject.put("enable", isEnabled ? "1" : "0");
            
            // 接入公共平台类型
            if (mPlatformType != null) {
                // The platform type is sent as its getType code only when non-null.
                paramObject.put("type", mPlatformType.getType());
            }
            
            // 服务器地址
            paramObject.put("ip", mIp);
            
            // 服务器端口
            paramObject.put("port", mPort);
            
            // 设备id号
            paramObject.put("id", mId);
            
            // 状态
            if (mStatus != null) {
                // Status is written under the same guard as the platform type.
                paramObject.put("status", mStatus.getType());
            }
            
            // 用户名
            paramObject.put("userName", mUserName);
            
            // 密码
            paramObject.put("password", mPassword);
            
            // 验证码
            paramObject.put("verifyCode", mVerifyCode);
            
            // 添加paramObject
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            // A JSONException is logged and the method falls through to return an empty string,
            // which callers must treat as failure.
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }

}
