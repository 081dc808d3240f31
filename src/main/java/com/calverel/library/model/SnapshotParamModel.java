/*
 * Holds the burst-capture values actually chosen, as single numbers and flags, and converts them
 * to and from JSON. resolve reads them from a device object, and toJSONObject writes the same four
 * keys back, encoding each flag as 1 or 0.
 */
package com.calverel.library.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SnapshotParamModel implements Serializable {

    private int mNumber;
    private int mInterval;
    private boolean isUpload;
    private boolean isSave;

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int mNumber) {
        this.mNumber = mNumber;
    }

    public int getInterval() {
        return mInterval;
    }

    public void setInterval(int mInterval) {
        this.mInterval = mInterval;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean isSave) {
        this.isSave = isSave;
    }

    /**
     * Missing or non-numeric keys read as 0. A flag is true only for exactly 1, so {"upload": 2}
     * gives isUpload false.
     */
    public SnapshotParamModel resolve(JSONObject obj) {
        this.mNumber = obj.optInt("number");
        this.mInterval = obj.optInt("interval");
        this.isUpload = obj.optInt("upload") == 1;
        this.isSave = obj.optInt("save") == 1;

        return this;
    }

    /**
     * If any put fails, this returns null rather than a partial object, so callers must check the
     * result.
     */
    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("number", mNumber);
            obj.put("interval", mInterval);
            obj.put("upload", isUpload ? 1 : 0);
            obj.put("save", isSave ? 1 : 0);
        } catch (JSONException e) {
            obj = null;
        }
        return obj;
    }
}
