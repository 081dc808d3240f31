/*
 * Describes what the device supports for one driver behavior type: which switches exist, the
 * allowed ranges for volume, speed and sensitivity, and the snapshot and clip capabilities. It is
 * read-only, is filled through resolve from a JSON object, and has no conversion back to JSON.
 */
package com.calverel.library.model;

import com.calverel.library.enums.IntelligentCapability.DbaType;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Driver Behavior Analysis type capability information
 */
public class DbaTypeInfoModel implements Serializable {

    /**
     * Fixed serialization id; changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 853356732565L;

    private DbaType mType;                      // detect type
    private boolean hasEnable;                  // Whether the warning switch is supported
    private boolean hasVolumeEnable;            // Whether the warning volume switch is supported
    private MaxAndMinModel mVolume;             // Volume max and min
    private MaxAndMinModel mSpeed;              // The lowest speed for the warning max and min
    private MaxAndMinModel mSensitivity;        // Sensitivity max and min
    private SnapshotModel mSnapshot;            // Snapshot
    private ClipModel mClip;                    // Recording

    public DbaType getType() {
        return mType;
    }

    public boolean hasEnable() {
        return hasEnable;
    }

    public boolean hasVolumeEnable() {
        return hasVolumeEnable;
    }

    public MaxAndMinModel getVolume() {
        return mVolume;
    }

    public MaxAndMinModel getSpeed() {
        return mSpeed;
    }

    public MaxAndMinModel getSensitivity() {
        return mSensitivity;
    }

    public SnapshotModel getSnapshot() {
        return mSnapshot;
    }

    public ClipModel getClip() {
        return mClip;
    }

    public DbaTypeInfoModel resolve(JSONObject appData) {
        mType = DbaType.getValue(appData.optInt("type"));
        // These flags record whether the key is present at all, not its value, so {"enable":0}
        // still sets hasEnable to true.
        hasEnable = appData.has("enable");
        hasVolumeEnable = appData.has("volumeEnable");
        // Each range or nested capability is built only when its key holds a JSON object;
        // otherwise a fresh instance's getter returns null, so callers must check before reading
        // limits.
        if(appData.optJSONObject("volume") != null) {
            mVolume =  new MaxAndMinModel().resolve(appData.optJSONObject("volume"));
        }
        if(appData.optJSONObject("speed") != null) {
            mSpeed = new MaxAndMinModel().resolve(appData.optJSONObject("speed"));
        }
        if(appData.optJSONObject("sensitivity") != null) {
            mSensitivity = new MaxAndMinModel().resolve(appData.optJSONObject("sensitivity"));
        }
        if(appData.optJSONObject("snapshot") != null) {
            mSnapshot = new SnapshotModel().resolve(appData.optJSONObject("snapshot"));
        }
        if(appData.optJSONObject("clip") != null) {
            mClip = new ClipModel().resolve(appData.optJSONObject("clip"));
        }
        return this;
    }
}
