/*
 * Serializes the message-405 request that formats a storage card, passing the drive letter and the
 * password inside param. addParamObject attaches the token. Failures are logged and return the
 * empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FormatSDDTO extends BaseDTO {

    private String mLetter;

    private String mPassword;

    public void setLetter(String letter) {
        mLetter = letter;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("msgId", 405);
            JSONObject paramJSONObject = new JSONObject();
            // The letter is sent under the key driver; a null letter leaves the key out, as
            // org.json drops null values.
            paramJSONObject.put("driver", mLetter);
            // The password is sent under sdPasswd.
            paramJSONObject.put("sdPasswd", mPassword);
            addParamObject(jsonObject, paramJSONObject);
            json = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return json;
    }
}
