/*
 * Serializes the message-920 request for a BSD setting of one channel. The channel comes from
 * BaseChannelDTO, default 1, and the type code comes from the BsdType given to setType.
 * addParamObject adds the token.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.IntelligentCapability.BsdType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBsdSettingDTO extends BaseChannelDTO {

    private BsdType mType;

    public void setType(BsdType type) {
        mType = type;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("msgId", 920);
            JSONObject paramJSONObject = new JSONObject();
            paramJSONObject.put("chanNo", mChanNo);
            // A null mType throws NullPointerException, which escapes the JSONException handler.
            paramJSONObject.put("type", mType.getType());
            addParamObject(jsonObject, paramJSONObject);
            json = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return json;
    }
}
