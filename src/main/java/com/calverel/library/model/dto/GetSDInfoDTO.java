/*
 * Serializes the message-402 request for storage card info, sending the drive letter inside param.
 * addParamObject adds the token, and a JSONException is logged, returning the empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSDInfoDTO extends BaseDTO {

    private String mLetter;

    public void setLetter(String letter) {
        mLetter = letter;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("msgId", 402);
            JSONObject paramJSONObject = new JSONObject();
            // Sent under the key driver; a null letter drops the key, as org.json omits null
            // values.
            paramJSONObject.put("driver", mLetter);
            addParamObject(jsonObject, paramJSONObject);
            json = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return json;
    }
}
