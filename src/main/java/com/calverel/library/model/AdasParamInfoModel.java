/*
 * Holds one ADAS function's current settings and converts them to and from a JSON object. resolve
 * fills the fields from JSON, turning 0/1 flags into booleans, a level code into a
 * SensitivityType, and nested objects into SnapshotParamModel and ClipParamModel. toJSONObject
 * reverses this, writing booleans back as 1/0 and leaving out the level and nested parts when they
 * are null.
 */
package com.calverel.library.model;

import com.calverel.library.enums.IntelligentCapability.SensitivityType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**智能化ADAS的参数实体类*/
public class AdasParamInfoModel implements Serializable {
    private int mType; // 当前ADAS类型
    private boolean isEnable; // 当前ADAS使能状态
    private boolean isVolumeEnable; // 音量使能状态
    private int mVolume; // 音量
    private int mSpeed; // 播报车速
    private int mSensitivity; // 单位为米
    private SensitivityType mSensitivityLevel; // 灵敏度等级
    private int mConfidence; // 置信度
    private int mTtc; // 报警区域
    private SnapshotParamModel mSnapshot; // 截图参数
    private ClipParamModel mClip; // 录像段参数

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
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
        mVolume = volume;
    }

    public int getSpeed() {
        return mSpeed;
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    public int getSensitivity() {
        return mSensitivity;
    }

    public void setSensitivity(int sensitivity) {
        mSensitivity = sensitivity;
    }

    public SensitivityType getSensitivityLevel() {
        return mSensitivityLevel;
    }

    public void setSensitivityLevel(SensitivityType sensitivityLevel) {
        mSensitivityLevel = sensitivityLevel;
    }

    public int getConfidence() {
        return mConfidence;
    }

    public void setConfidence(int confidence) {
        mConfidence = confidence;
    }

    public int getTtc() {
        return mTtc;
    }

    public void setTtc(int ttc) {
        mTtc = ttc;
    }

    public SnapshotParamModel getSnapshot() {
        return mSnapshot;
    }

    public void setSnapshot(SnapshotParamModel snapshot) {
        mSnapshot = snapshot;
    }

    public ClipParamModel getClip() {
        return mClip;
    }

    public void setClip(ClipParamModel clip) {
        mClip = clip;
    }

    /**
     * Scalar fields are always overwritten, and optInt gives 0 for a missing key. The level,
     * snapshot and clip are replaced only when their keys are present, so reusing an instance
     * keeps their earlier values when those keys are absent.
     */
    public AdasParamInfoModel resolve(JSONObject jsonObject) {
        mType = jsonObject.optInt("type");
        // Only the number 1 counts as enabled; 0, 2 or a missing key all give false.
        isEnable = jsonObject.optInt("enable") == 1;
        isVolumeEnable = jsonObject.optInt("volumeEnable") == 1;
        mVolume = jsonObject.optInt("volume");
        mSpeed = jsonObject.optInt("speed");
        mSensitivity = jsonObject.optInt("sensitivity");
        // Checked with has() so that a missing key leaves the current level untouched instead of
        // passing optInt's default of 0 to the lookup.
        if (jsonObject.has("sensitivityLevel"))
            mSensitivityLevel = SensitivityType.getValue(jsonObject.optInt("sensitivityLevel"));
        mConfidence = jsonObject.optInt("confidence");
        mTtc = jsonObject.optInt("ttc");
        // optJSONObject returns null both for a missing key and for a non-object value, and in
        // either case the existing mSnapshot is kept.
        if (jsonObject.optJSONObject("snapshot") != null)
            mSnapshot = new SnapshotParamModel().resolve(jsonObject.optJSONObject("snapshot"));
        if (jsonObject.optJSONObject("clip") != null)
            mClip = new ClipParamModel().resolve(jsonObject.optJSONObject("clip"));

        return this;
    }

    /**
     * Returns null instead of a partial object if any put throws. Because null parts are omitted,
     * a model resolved from JSON without "clip" also serialises without "clip".
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", mType);
            jsonObject.put("enable", isEnable ? 1 : 0);
            jsonObject.put("volumeEnable", isVolumeEnable ? 1 : 0);
            jsonObject.put("volume", mVolume);
            jsonObject.put("speed", mSpeed);
            jsonObject.put("sensitivity", mSensitivity);
            // With no level set, the key is omitted rather than written as a default code.
            if (mSensitivityLevel != null)
                jsonObject.put("sensitivityLevel", mSensitivityLevel.getType());
            jsonObject.put("confidence", mConfidence);
            jsonObject.put("ttc", mTtc);
            if (mSnapshot != null)
                jsonObject.put("snapshot", mSnapshot.toJSONObject());
            if (mClip != null)
                jsonObject.put("clip", mClip.toJSONObject());
        } catch (JSONException e) {
            jsonObject = null;
        }
        return jsonObject;
    }
}
