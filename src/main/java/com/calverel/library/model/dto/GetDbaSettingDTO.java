/*
 * Serializes the message-905 request for a DBA setting of one channel. The inherited chanNo,
 * default 1, and the DbaType code go into param, and the token is added by addParamObject.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.IntelligentCapability.DbaType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDbaSettingDTO extends BaseChannelDTO {

    private DbaType mType;

    public void setType(DbaType type) {
        mType = type;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("msgId", 905);
            JSONObject paramJSONObject = new JSONObject();
            paramJSONObject.put("chanNo", mChanNo);
            // setType must precede this call; a null mType throws an uncaught
            // NullPointerException.
            paramJSONObject.put("type", mType.getType());
            addParamObject(jsonObject, paramJSONObject);
            json = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return json;
    }
}
