/*
 * Serializes the message-703 request for connection info of a numbered platform. The platformOrder
 * set by the caller goes into param, and addParamObject adds the token.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPlatform808ConnInfoDTO extends BaseDTO {

    private int mPlatformOrder;

    public void setPlatformOrder(int platformOrder) {
        mPlatformOrder = platformOrder;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("msgId", 703);
            JSONObject paramJSONObject = new JSONObject();
            // Sent as set, with 0 when unset.
            paramJSONObject.put("platformOrder", mPlatformOrder);
            addParamObject(jsonObject, paramJSONObject);
            json = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return json;
    }
}
