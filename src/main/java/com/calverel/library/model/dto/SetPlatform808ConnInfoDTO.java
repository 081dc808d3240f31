/*
 * Collects connection settings for one platform connection through setters and serializes them
 * into a request with msgId 704. toJSONString reads every field in one pass, so all values should
 * be set before it is called. The parameter object is handed, with the outer object, to the
 * inherited addParamObject. On a JSONException the message is logged and an empty string is
 * returned instead of JSON.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.PlatformProtocolType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPlatform808ConnInfoDTO extends BaseDTO {

    /**
     * Sent as the number 1 or 0 under "enable", not as a JSON boolean.
     */
    private boolean isEnabled;         // 是否启用平台服务
    private String mIp;                // 平台服务器IP
    private int mPort;                 // 平台服务器端口
    private String mId;                // 终端ID
    private String mSerial;            // 序列号
    /**
     * Int fields default to 0 and are always sent, even if their setter was never called.
     */
    private int mPlatformOrder;        // 平台连接优先级
    private PlatformProtocolType mProtocol; // 平台服务器连接协议类型

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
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

    public void setSerial(String serial) {
        this.mSerial = serial;
    }

    public void setPlatformOrder(int platformOrder) {
        this.mPlatformOrder = platformOrder;
    }

    public void setProtocol(PlatformProtocolType protocol) {
        this.mProtocol = protocol;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 704);
            JSONObject paramObject = new JSONObject();
            paramObject.put("enable", isEnabled ? 1 : 0);
            // String fields left null drop their key, because org.json's put with a null value
            // removes the mapping, so ip, id and serial can be absent from the parameters.
            paramObject.put("ip", mIp);
            paramObject.put("port", mPort);
            paramObject.put("id", mId);
            paramObject.put("serial", mSerial);
            paramObject.put("platformOrder", mPlatformOrder);
            // The guard stops an unset protocol from being dereferenced; in that case the
            // "protocol" key is left out.
            if (mProtocol != null) {
                paramObject.put("protocol", mProtocol.getType());
            }
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
