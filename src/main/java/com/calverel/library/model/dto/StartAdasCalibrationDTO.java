/*
 * Builds the msgId 914 request, whose param object carries only the channel number mChanNo
 * inherited from BaseChannelDTO. On a JSONException the message is logged and an empty string is
 * returned, so callers must treat "" as a failed build.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行ADAS校准
 *
 */
public class StartAdasCalibrationDTO extends BaseChannelDTO {

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 914);
            JSONObject paramObject = new JSONObject();
            paramObject.put("chanNo", mChanNo);
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
