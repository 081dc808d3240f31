/*
 * Builds the msgId 504 request carrying only a time zone string, which is sent as given and
 * omitted from the parameters when null. A JSONException is logged and an empty string returned.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTimeZoneDTO extends BaseDTO {

    private String mTimeZone;     // 时区

    public void setTimeZone(String timeZone) {
        this.mTimeZone = timeZone;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 504);
            JSONObject paramObject = new JSONObject();
            // The time setting request also carries a time zone, but under msgId 191 together with
            // the date and DST values.
            paramObject.put("timeZone", mTimeZone);
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }


}
