/*
 * Builds the session-opening message with msg_id 257, token 0 and the RSA public key from
 * SecretKeyUtil. Unlike the other requests here it writes all three fields at top level, uses the
 * key msg_id, and does not call addParamObject.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;
import com.hikvision.secretkey.SecretKeyUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建会话并携带RSA公钥
 */
public class StartSessionDTO extends BaseDTO {
    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", 0);
            jsonObject.put("msg_id", 257);
            jsonObject.put("rsaKey", SecretKeyUtil.getRSAPublicKey());
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
