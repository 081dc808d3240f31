/*
 * Holds the full configuration of a hand-off warning and converts it to and from the device's JSON
 * form. resolve reads the scalars, turning 1/0 flags into booleans and integer codes into
 * HandOffType and DetectType values. It then builds the area list, the nested snapshot and clip
 * settings and the detection type list. toJSONObject writes the same keys back, with flags as 1/0
 * and enums as their integer codes. Nested objects and lists go through AreaModel,
 * SnapshotParamModel and ClipParamModel, and each is written only when its field is non-null.
 */
package com.calverel.library.model;

import com.calverel.library.enums.IntelligentCapability.DetectType;
import com.calverel.library.enums.IntelligentCapability.HandOffType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hand-off detection parameter information
 */
public class HandOffParamInfoModel implements Serializable {

    private static final long serialVersionUID = 1827409904829121200L;

    private boolean isEnable;                   // Enable/disable the warning
    private HandOffType mType;                  // Hand-off type
    private boolean isVolumeEnable;             // Enable/disable the warning volume
    private int mVolume;                        // Volume
    private int mSpeed;                         // The lowest speed for the warning
    private int mSensitivity;                   // Sensitivity
    private int mConfidence;                    // confidence coefficient
    /**
     * Null until resolve finds an area array or setAreas is called; AreaModel turns each element
     * into one region serialized as a JSON array.
     */
    private List<AreaModel> mAreas;             // coordinate information
    private int mAngle;                         // camera angle
    private SnapshotParamModel mSnapshot;       // Snapshot
    private ClipParamModel mClip;               // Recording
    private boolean isUploadEventEnable;        // Upload the warning events
    private List<DetectType> mDetectTypes;      // Detection type
    private boolean isTurnSignalEnable;         // Turn signal switch
    private boolean isTurnAngleEnable;          // Turn angle switch
    /**
     * Stored as a float but read and written as a JSON double.
     */
    private float mInstallHeight;               // Installation height

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public HandOffType getType() {
        return mType;
    }

    public void setType(HandOffType type) {
        this.mType = type;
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

    public int getConfidence() {
        return mConfidence;
    }

    public void setConfidence(int confidence) {
        this.mConfidence = confidence;
    }

    public List<AreaModel> getAreas() {
        return mAreas;
    }

    public void setAreas(List<AreaModel> areas) {
        this.mAreas = areas;
    }

    public int getAngle() {
        return mAngle;
    }

    public void setAngle(int angle) {
        this.mAngle = angle;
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

    public boolean isUploadEventEnable() {
        return isUploadEventEnable;
    }

    public void setUploadEventEnable(boolean uploadEventEnable) {
        isUploadEventEnable = uploadEventEnable;
    }

    public List<DetectType> getDetectTypes() {
        return mDetectTypes;
    }

    public void setDetectTypes(List<DetectType> detectTypes) {
        this.mDetectTypes = detectTypes;
    }

    public boolean isTurnSignalEnable() {
        return isTurnSignalEnable;
    }

    public void setTurnSignalEnable(boolean turnSignalEnable) {
        isTurnSignalEnable = turnSignalEnable;
    }

    public boolean isTurnAngleEnable() {
        return isTurnAngleEnable;
    }

    public void setTurnAngleEnable(boolean turnAngleEnable) {
        isTurnAngleEnable = turnAngleEnable;
    }

    public float getInstallHeight() {
        return mInstallHeight;
    }

    public void setInstallHeight(float installHeight) {
        this.mInstallHeight = installHeight;
    }

    public HandOffParamInfoModel resolve(JSONObject appData) {
        // An absent type reads as code 0 and is passed to HandOffType.getValue like any other
        // code.
        mType = HandOffType.getValue(appData.optInt("type"));
        // Only the value 1 enables a flag, here and for turnSignal and turnAngle; a missing key, 0
        // or any other number reads as false.
        isEnable = appData.optInt("enable") == 1;
        isVolumeEnable = appData.optInt("volumeEnable") == 1;
        mVolume = appData.optInt("volume");
        mSpeed = appData.optInt("speed");
        mSensitivity = appData.optInt("sensitivity");
        mConfidence = appData.optInt("confidence");
        // Each element of area is expected to be a JSON array; optJSONArray turns an element of
        // another kind into null before it reaches AreaModel.resolve.
        JSONArray areaArray = appData.optJSONArray("area");
        if(areaArray != null) {
            // A fresh list replaces any earlier one only when the key is present. Otherwise the
            // earlier areas on a reused instance survive, while the scalars above are always
            // overwritten.
            mAreas = new ArrayList<>();
            for (int i = 0; i < areaArray.length(); i++) {
                mAreas.add(new AreaModel().resolve(areaArray.optJSONArray(i)));
            }
        }
        mAngle = appData.optInt("angle");
        if(appData.optJSONObject("snapshot") != null) {
            mSnapshot = new SnapshotParamModel().resolve(appData.optJSONObject("snapshot"));
        }
        if(appData.optJSONObject("clip") != null) {
            mClip = new ClipParamModel().resolve(appData.optJSONObject("clip"));
        }
        // Detect is an array of integer codes, and a non-numeric element reads as 0 before
        // conversion. The list keeps one entry per element, so [1,"x",3] gives the codes 1, 0, 3.
        JSONArray detectArray = appData.optJSONArray("detect");
        if(detectArray != null) {
            mDetectTypes = new ArrayList<>();
            for (int i = 0; i < detectArray.length(); i++) {
                mDetectTypes.add(DetectType.getValue(detectArray.optInt(i)));
            }
        }
        isTurnSignalEnable = appData.optInt("turnSignal") == 1;
        isTurnAngleEnable = appData.optInt("turnAngle") == 1;
        // A missing or non-numeric installHeight reads as 0.
        mInstallHeight = (float) appData.optDouble("installHeight", 0);
        return this;
    }

    public JSONObject toJSONObject() {
        JSONObject appData = new JSONObject();
        try {
            // Type is written only when set, so an unset type leaves out the type key instead of
            // failing.
            if(mType != null) {
                appData.put("type", mType.getType());
            }
            appData.put("enable", isEnable ? 1:0);
            appData.put("volumeEnable", isVolumeEnable ? 1:0);
            appData.put("volume", mVolume);
            appData.put("speed", mSpeed);
            appData.put("sensitivity", mSensitivity);
            appData.put("confidence", mConfidence);
            if(mAreas != null) {
                JSONArray areaArray = new JSONArray();
                for (int i=0; i< mAreas.size(); i++) {
                    // Index i matches the list position, so areas keep their order.
                    areaArray.put(i, mAreas.get(i).toJSONArray());
                }
                appData.put("area", areaArray);
            }
            appData.put("angle", mAngle);
            if(mSnapshot != null) {
                appData.put("snapshot", mSnapshot.toJSONObject());
            }
            if(mClip != null) {
                appData.put("clip", mClip.toJSONObject());
            }
            if(mDetectTypes != null) {
                JSONArray detectArray = new JSONArray();
                // Detection types go back as their integer codes, in list order.
                for (int i=0; i< mDetectTypes.size(); i++) {
                    detectArray.put(i, mDetectTypes.get(i).getType());
                }
                appData.put("detect", detectArray);
            }
            appData.put("turnSignal", isTurnSignalEnable ? 1:0);
            appData.put("turnAngle", isTurnAngleEnable ? 1:0);
            // The float is widened to a double, so 1.5f is written as 1.5 but 1.2f as
            // 1.2000000476837158. A NaN or infinite height makes put throw, and the method then
            // returns null.
            appData.put("installHeight", mInstallHeight);
            return appData;
        } catch (JSONException e) {
            return null;
        }
    }
}
