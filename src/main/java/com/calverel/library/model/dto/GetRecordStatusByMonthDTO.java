/*
 * Serializes the message-2306 request for a channel's recording status over one month, sending
 * chanNo, year and month inside param. Each value is sent exactly as set, with no date validation.
 * addParamObject adds the token, and failures are logged and return the empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRecordStatusByMonthDTO extends BaseDTO {

    /**
     * This class extends BaseDTO directly, so the channel defaults to 0.
     */
    private int mChanNo;

    private int mYear;

    private int mMonth;

    public void setChanNo(int chanNo) {
        mChanNo = chanNo;
    }

    public void setYear(int year) {
        mYear = year;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("msgId", 2306);
            JSONObject paramJSONObject = new JSONObject();
            paramJSONObject.put("chanNo", mChanNo);
            paramJSONObject.put("year", mYear);
            // The month is sent as given, whatever numbering the caller uses.
            paramJSONObject.put("month", mMonth);
            addParamObject(jsonObject, paramJSONObject);
            json = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return json;
    }
}
