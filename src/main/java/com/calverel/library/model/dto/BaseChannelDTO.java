/*
 * Builds the request JSON for messages whose only parameter is a channel number: toJSONString puts
 * chanNo into a param object and passes it to BaseDTO.addParamObject, which adds the token beside
 * it. The shown subclasses reuse mChanNo but override toJSONString with their own fixed message
 * ids.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通道参数
 */
public class BaseChannelDTO extends BaseDTO {

    /**
     * Defaults to 1 when setChanNo is never called.
     */
    protected int mChanNo = 1;

    public void setChanNo(int chanNo) {
        mChanNo = chanNo;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            // Reads the inherited msgID field, so it stays 0 unless setMsgID was called first.
            jsonObject.put("msgId", msgID);
            JSONObject paramJSONObject = new JSONObject();
            paramJSONObject.put("chanNo", mChanNo);
            addParamObject(jsonObject, paramJSONObject);
            json = jsonObject.toString();
        } catch (JSONException e) {
            // On failure the error is logged and the empty initial json is returned.
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return json;
    }
}
