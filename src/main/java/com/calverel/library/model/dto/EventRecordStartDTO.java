/*
 * Serializes the message-203 request that starts event recording on a channel. It takes the
 * channel from BaseChannelDTO and the type code from the VideoType set by setType, puts both in
 * param, and adds the token through addParamObject.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.VideoType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRecordStartDTO extends BaseChannelDTO {

    private VideoType mType;

    public void setType(VideoType type) {
        mType = type;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("msgId", 203);
            JSONObject paramJSONObject = new JSONObject();
            paramJSONObject.put("chanNo", mChanNo);
            // setType must be called first; a null mType throws NullPointerException, which is not
            // caught. The channel defaults to 1.
            paramJSONObject.put("type", mType.getType());
            addParamObject(jsonObject, paramJSONObject);
            json = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return json;
    }
}
