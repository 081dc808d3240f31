/*
 * Builds the msgId 2201 request carrying a single integer type, which addParamObject wraps into
 * the message.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 恢复出厂设置DTO
 */
public class ResetDefaultDTO extends BaseDTO {

    /**
     * Sent as given with no range check; if setType is never called, the request carries 0.
     */
    private int mType;

    public void setType(int type) {
        mType = type;
    }

    /**
     * On JSONException the message is logged and the unchanged initial jsonString is returned
     * instead of a partial request.
     */
    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String jsonString = "";
        try {
            jsonObject.put("msgId", 2201);

            JSONObject paramObject = new JSONObject();
            paramObject.put("type", mType);
            addParamObject(jsonObject, paramObject);

            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return jsonString;
    }

}
