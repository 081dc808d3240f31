/*
 * Builds the msgId 305 request holding an SSID and password, which toJSONString serialises through
 * addParamObject.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 设置AP参数DTO
 */
public class SetAPParamDTO extends BaseDTO {

    private String mSsid;
    private String mPassword;

    public void setSsid(String ssid) {
        mSsid = ssid;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String jsonString = "";
        try {
            jsonObject.put("msgId", 305);

            JSONObject paramObject = new JSONObject();
            paramObject.put("ssid", mSsid);
            // The password goes out under the key "passwd", not the field name. An unset SSID or
            // password becomes a null put, which org.json treats as removing the key, so it is
            // omitted.
            paramObject.put("passwd", mPassword);

            addParamObject(jsonObject, paramObject);

            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }

        return jsonString;
    }

}
