/*
 * Builds the msgId 404 request that sets an SD card password, sending the card letter under
 * "param". Both values are strings that drop out of the JSON when null. A JSONException is logged
 * and an empty string returned.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置SD卡密码
 */
public class SetSDPasswordDTO extends BaseDTO {

    private String mSDPassword; // SD卡密码
    private String mLetter; // SD卡盘

    public void setSDPassword(String SDPassword) {
        this.mSDPassword = SDPassword;
    }

    public void setLetter(String letter) {
        this.mLetter = letter;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 404);
            JSONObject paramObject = new JSONObject();
            // The key here is "sdPassword", whereas the lock-status request uses "sdPasswd" for
            // its password field.
            paramObject.put("sdPassword", mSDPassword);
            paramObject.put("param", mLetter);
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
