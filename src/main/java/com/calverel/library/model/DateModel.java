/*
 * Wraps a single date string from a recording list and converts it to and from a JSON object under
 * the key date; a missing key resolves to an empty string.
 */
package com.calverel.library.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recording List Date
 */
public class DateModel {

    private String mDate;

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public DateModel resolve(JSONObject appData) {
        mDate = appData.optString("date");
        return this;
    }

    public JSONObject toJSONObject() {
        JSONObject appData = new JSONObject();
        try {
            appData.put("date", mDate);
            return appData;
        } catch (JSONException e) {
            return null;
        }
    }
}
