/*
 * Carries one platform connection's settings between a device reply and outgoing JSON. resolve
 * fills the fields from the parameter object. toJSONString writes them back under the same keys
 * inside an object wrapped by addParamObject. The enable flag is true only for integer 1 and is
 * sent as "1" or "0". Status and protocol go through their enum types' getValue and getType, and
 * each is omitted from the output when null.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.PlatformProtocolType;
import com.calverel.library.enums.StatusType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title:GetPlatform808ConnInfoBO</p>
 * <p>Description:获取输出消息体</p>
*/
public class GetPlatform808ConnInfoBO extends BaseBO {
    /** 是否启用 **/
	private boolean isEnabled;
	
	/** IP **/
	private String mIp;
	
	/** 端口 **/
	private int mPort;
	
	/** id **/
	private String mId;
	
	/** 状态 **/
	private StatusType mStatus;
	
	/** 流水号 **/
	private String mSerial;

	/** 平台顺序 **/
	private int mPlatformOrder;
	
	/** 平台协议 **/
	private PlatformProtocolType mProtocol;

    /**
     * 是否启用
     * @return true 启用/false 不启用
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * 获取上传IP
     * @return String,上传IP
     */
    public String getIp() {
        // Returns an empty string when the reply lacked ip, because optString defaults to "".
        return mIp;
    }

    /**
     * 获取端口
     * @return 端口
     */
    public int getPort() {
        return mPort;
    }

    /**
     * 获取ID
     * @return ID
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
     * 获取流水号
     * @return String,流水号
     */
    public String getSerial() {
        return mSerial;
    }

    /**
     * 获取平台顺序
     * @return int,平台顺序
     */
    public int getPlatformOrder() {
        // Holds -1 when the reply has no platformOrder key, which keeps "not given" apart from an
        // order of 0.
        return mPlatformOrder;
    }

    /**
     * 获取平台协议
     * @return PlatformProtocolType,平台协议
     */
    public PlatformProtocolType getProtocol() {
        // Stays as it was, null on a fresh instance, when the reply has no protocol key.
        return mProtocol;
    }

    /**
     * Each field except the protocol is reassigned on every call. Missing strings become "" and
     * missing numbers 0, except the platform order.
     */
    @Override
    public void resolve(JSONObject resultObject) {
        // 解析paramObject
        JSONObject paramObject = resolveParamObject(resultObject);
        // Without a parameter object, resolve returns with nothing changed.
        if (paramObject != null) {
            // 启用
            isEnabled = (paramObject.optInt("enable") == 1) ? true : false;
            // IP
            mIp = paramObject.optString("ip");
            // 端口
            mPort = paramObject.optInt("port");
            // ID
            mId = paramObject.optString("id");
            // 状态
            mStatus = StatusType.getValue(paramObject.optInt("status"));
            // 流水号
            mSerial = paramObject.optString("serial");
            // 平台顺序
            mPlatformOrder = paramObject.optInt("platformOrder", -1);
            // 平台协议
            if (paramObject.has("protocol")) {
                // Looked up only when the key exists, so a missing protocol never turns into a
                // lookup of optInt's default 0.
                mProtocol = PlatformProtocolType.getValue(paramObject.optInt("protocol"));
            }
        }
    }
    
    /**
     * Serializes the current fields under the same keys that resolve reads.
     */
    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // 参数
            JSONObject paramObject = new JSONObject();
            // 启用
            paramObject.put("enable", isEnabled ? "1" : "0");
            // IP
            paramObject.put("ip", mIp);
            // 端口
            paramObject.put("port", mPort);
            // ID
            paramObject.put("id", mId);
            // 状态
            if (mStatus != null) {
                // Status is written as its getType code only when set.
                paramObject.put("status", mStatus.getType());
            }
            // 流水号
            paramObject.put("serial", mSerial);
            // 平台顺序
            paramObject.put("platformOrder", mPlatformOrder);
            // 平台协议
            if (mProtocol != null) {
                // Protocol is omitted when null, matching the has() guard in resolve.
                paramObject.put("protocol", mProtocol.getType());
            }
            // 添加paramObject
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            // Any JSONException is logged and an empty string is returned instead of partial JSON.
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }

}
