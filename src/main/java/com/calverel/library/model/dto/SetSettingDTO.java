/*
 * Builds a generic msgId 2206 request for one channel, sending a caller-chosen type string and its
 * value. The channel number comes from the parent class. Either string left null drops its key,
 * and a JSONException is logged and an empty string returned.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SetSettingDTO extends BaseChannelDTO {

    private String mType;
    private String mParam;
    
    public void setType(String type) {
        this.mType = type;
    }

    public void setParam(String param) {
        this.mParam = param;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 2206);
            JSONObject paramObject = new JSONObject();
            paramObject.put("chanNo", mChanNo);
            paramObject.put("type", mType);
            // The param field is sent under the key "value", not "param".
            paramObject.put("value", mParam);
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
