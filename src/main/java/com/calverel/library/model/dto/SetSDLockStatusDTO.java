/*
 * Builds the msgId 403 request carrying an SD card password, lock status and reset flag, with the
 * card letter sent under the key "param". Fields left null drop their keys. The result passes
 * through the inherited addParamObject, and a JSONException is logged and yields an empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置SD卡锁状态、SD卡密码
 */
public class SetSDLockStatusDTO extends BaseDTO {

    private String mSDPassword; // SD卡密码
    private String mSDStatus; // SD卡是否锁定
    private boolean isReset; // 是否重置SD卡密码
    private String mLetter; // SD卡盘

    public void setSDPassword(String SDPassword) {
        this.mSDPassword = SDPassword;
    }

    public void setSDStatus(String SDStatus) {
        this.mSDStatus = SDStatus;
    }

    public void setReset(boolean reset) {
        isReset = reset;
    }

    public void setLetter(String letter) {
        this.mLetter = letter;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 403);
            JSONObject param = new JSONObject();
            param.put("sdPasswd", mSDPassword);
            param.put("sdStatus", mSDStatus);
            // The reset flag is sent as the text "true" or "false", not a JSON boolean, so this
            // key is always present.
            param.put("reset", isReset ? "true" : "false");
            param.put("param", mLetter);
            addParamObject(jsonObject, param);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
