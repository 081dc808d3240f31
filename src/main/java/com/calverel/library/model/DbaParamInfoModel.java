/*
 * Holds the settings of one driver behavior warning on one camera channel and converts them to and
 * from the device's JSON form. resolve reads each scalar from its key, turns the 1/0 flags into
 * booleans, and builds the nested snapshot and clip models through their own resolve methods.
 * toJSONObject reverses this: it writes the flags back as 1/0 and hands the nested parts to their
 * toJSONObject methods. resolve fills and returns this instance, while toJSONObject builds a fresh
 * object.
 */
package com.calverel.library.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Driver Behavior Analysis parameter information
 */
public class DbaParamInfoModel {

    private int mChannel;                       // camera channel
    private int mType;                          // detect type
    private boolean isEnable;                   // Enable/disable the warning
    private boolean isVolumeEnable;             // Enable/disable the warning volume
    private int mVolume;                        // Volume
    private int mSpeed;                         // The lowest speed for the warning
    private int mSensitivity;                   // Sensitivity
    private SnapshotParamModel mSnapshot;       // Snapshot
    private ClipParamModel mClip;               // Recording

    public int getChannel() {
        return mChannel;
    }

    public void setChannel(int channel) {
        this.mChannel = channel;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isVolumeEnable() {
        return isVolumeEnable;
    }

    public void setVolumeEnable(boolean volumeEnable) {
        isVolumeEnable = volumeEnable;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        this.mVolume = volume;
    }

    public int getSpeed() {
        return mSpeed;
    }

    public void setSpeed(int speed) {
        this.mSpeed = speed;
    }

    public int getSensitivity() {
        return mSensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.mSensitivity = sensitivity;
    }

    public SnapshotParamModel getSnapshot() {
        return mSnapshot;
    }

    public void setSnapshot(SnapshotParamModel snapshot) {
        this.mSnapshot = snapshot;
    }

    public ClipParamModel getClip() {
        return mClip;
    }

    public void setClip(ClipParamModel clip) {
        this.mClip = clip;
    }

    public DbaParamInfoModel resolve(JSONObject appData) {
        // The JSON key is chanNo while the field is mChannel; missing numeric keys read as 0.
        mChannel = appData.optInt("chanNo");
        mType = appData.optInt("type");
        // Only 1 means enabled; any other value or a missing key gives false.
        isEnable = appData.optInt("enable") == 1;
        isVolumeEnable = appData.optInt("volumeEnable") == 1;
        mVolume = appData.optInt("volume");
        mSpeed = appData.optInt("speed");
        mSensitivity = appData.optInt("sensitivity");
        // When snapshot or clip is absent or not an object, the field keeps its old value.
        // Resolving into a reused instance therefore keeps earlier nested settings, while every
        // scalar above is overwritten.
        if(appData.optJSONObject("snapshot") != null) {
            mSnapshot = new SnapshotParamModel().resolve(appData.optJSONObject("snapshot"));
        }
        if(appData.optJSONObject("clip") != null) {
            mClip = new ClipParamModel().resolve(appData.optJSONObject("clip"));
        }
        return this;
    }

    public JSONObject toJSONObject() {
        JSONObject appData = new JSONObject();
        try {
            appData.put("chanNo", mChannel);
            appData.put("type", mType);
            appData.put("enable", isEnable ? 1:0);
            appData.put("volumeEnable", isVolumeEnable ? 1:0);
            appData.put("volume", mVolume);
            appData.put("speed", mSpeed);
            appData.put("sensitivity", mSensitivity);
            // Nested parts are written only when set, so a model resolved from JSON without
            // snapshot or clip serializes without those keys.
            if(mSnapshot != null) {
                appData.put("snapshot", mSnapshot.toJSONObject());
            }
            if(mClip != null) {
                appData.put("clip", mClip.toJSONObject());
            }
            return appData;
        } catch (JSONException e) {
            return null;
        }
    }
}
