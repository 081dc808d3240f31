/*
 * Holds the clip settings that go with a warning: a recording length and two on/off flags. They
 * convert to and from a JSON object with keys time, upload and save. The flags travel as the
 * integers 1 and 0, not as JSON booleans, and resolve fills this instance in place and returns it.
 */
package com.calverel.library.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clip recording parameters
 */
public class ClipParamModel implements Serializable {

    private int mTime;              // Recording length
    private boolean isUpload;       // Upload/not upload the recordings
    private boolean isSave;         // Save/not save the recordings

    public int getTime() {
        return mTime;
    }

    public void setTime(int time) {
        this.mTime = time;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public ClipParamModel resolve(JSONObject appData) {
        mTime = appData.optInt("time");
        // Only the value 1 counts as on; a missing key, 0 or 2 all read as false.
        isUpload = appData.optInt("upload") == 1;
        isSave = appData.optInt("save") == 1;
        return this;
    }

    public JSONObject toJSONObject() {
        JSONObject appData = new JSONObject();
        try {
            appData.put("time", mTime);
            appData.put("upload", isUpload ? 1:0);
            appData.put("save", isSave ? 1:0);
            return appData;
        } catch (JSONException e) {
            return null;
        }
    }
}
