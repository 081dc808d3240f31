/*
 * Serializes a WiFi ssid and password into a msgId 303 request, passing the parameters with the
 * outer object to the inherited addParamObject. A JSONException is logged and an empty string
 * returned.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SetSTAParamDTO extends BaseDTO {

    private String mSsid;       // WiFi的ssid
    private String mPassword;   // WiFi的密码

    public void setSsid(String ssid) {
        this.mSsid = ssid;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 303);
            JSONObject param = new JSONObject();
            param.put("ssid", mSsid);
            // The password goes out under "passwd" as given, and if it is null the key is omitted
            // rather than sent empty.
            param.put("passwd", mPassword);
            addParamObject(jsonObject, param);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
