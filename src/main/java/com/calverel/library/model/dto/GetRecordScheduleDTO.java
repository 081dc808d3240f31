/*
 * Serializes the message-406 request for one channel's recording schedule on a given day, with day
 * and chanNo inside param. addParamObject adds the token, and a JSONException is logged and
 * returns the empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRecordScheduleDTO extends BaseDTO {

    private int mDay;

    /**
     * This class extends BaseDTO, so its channel defaults to 0, not BaseChannelDTO's 1.
     */
    private int mChanNo;

    public void setDay(int day) {
        mDay = day;
    }

    public void setChanNo(int chanNo) {
        mChanNo = chanNo;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("msgId", 406);
            JSONObject paramJSONObject = new JSONObject();
            // The day is passed through without a range check.
            paramJSONObject.put("day", mDay);
            paramJSONObject.put("chanNo", mChanNo);
            addParamObject(jsonObject, paramJSONObject);
            json = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return json;
    }
}
