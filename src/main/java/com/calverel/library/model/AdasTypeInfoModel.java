/*
 * Describes what one ADAS function type supports and within which ranges, read once from a JSON
 * object by resolve. Presence of "enable" and "volumeEnable" becomes flags, and the range-style
 * entries become MaxAndMinModel instances. The sensitivity level codes are turned into a list of
 * labels, and the nested snapshot and clip capabilities become SnapshotModel and ClipModel. The
 * class offers getters only, so resolve is the single way to populate it.
 */
package com.calverel.library.model;

import com.calverel.library.enums.IntelligentCapability.AdasType;
import com.calverel.library.enums.IntelligentCapability.SensitivityType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**智能化ADAS的类型信息实体类*/
public class AdasTypeInfoModel implements Serializable {
    private static final long serialVersionUID = 1234567890123L;
    private AdasType mType; // ADAS类型
    private boolean hasEnable; // 是否含有使能属性
    private boolean hasVolumeEnable; // 是否含有音量使能属性
    private MaxAndMinModel mVolume; // ADAS音量信息
    private MaxAndMinModel mSpeed; // ADAS播报车速信息
    private MaxAndMinModel mSensitivity; // ADAS灵敏度信息
    private List<String> mSensitivityList; // ADAS灵敏度类型列表
    private MaxAndMinModel mConfidence; // ADAS置信度信息
    private MaxAndMinModel mTtc; // ADAS报警区域信息
    private SnapshotModel mSnapshot; // ADAS截图参数信息
    private ClipModel mClip; // ADAS录像参数信息

    public AdasType getType() {
        return mType;
    }

    public boolean hasEnable() {
        return hasEnable;
    }

    public MaxAndMinModel getVolume() {
        return mVolume;
    }

    public boolean hasVolumeEnable() {
        return hasVolumeEnable;
    }

    public MaxAndMinModel getSpeed() {
        return mSpeed;
    }

    public MaxAndMinModel getSensitivity() {
        return mSensitivity;
    }

    public List<String> getSensitivityList() {
        return mSensitivityList;
    }

    public MaxAndMinModel getConfidence() {
        return mConfidence;
    }

    public MaxAndMinModel getTtc() {
        return mTtc;
    }

    public SnapshotModel getSnapshot() {
        return mSnapshot;
    }

    public ClipModel getClip() {
        return mClip;
    }

    /**
     * Each nested part is built only when its key holds a JSON object; otherwise the field stays
     * at its previous value, which is null for a fresh instance, so callers must null-check before
     * reading ranges.
     */
    public AdasTypeInfoModel resolve(JSONObject jsonObject) {
        mType = AdasType.getValue(jsonObject.optInt("type"));
        // Only the presence of the key is recorded; its value is ignored, so "enable":0 still
        // gives true.
        hasEnable = jsonObject.has("enable");
        hasVolumeEnable = jsonObject.has("volumeEnable");
        if (jsonObject.optJSONObject("volume") != null)
            mVolume = new MaxAndMinModel().resolve(jsonObject.optJSONObject("volume"));
        if (jsonObject.optJSONObject("speed") != null)
            mSpeed = new MaxAndMinModel().resolve(jsonObject.optJSONObject("speed"));
        if (jsonObject.optJSONObject("sensitivity") != null)
            mSensitivity = new MaxAndMinModel().resolve(jsonObject.optJSONObject("sensitivity"));
        // A missing or non-array value leaves mSensitivityList unset. An empty array gives an
        // empty list, which lets callers tell "not supported" apart from "no levels".
        JSONArray sensitivityArr = jsonObject.optJSONArray("sensitivityLevel");
        if (sensitivityArr != null) {
            mSensitivityList = new ArrayList<>();
            for (int i = 0; i < sensitivityArr.length(); i++)
                mSensitivityList.add(SensitivityType.getDescriptionByType(sensitivityArr.optInt(i)));
        }
        if (jsonObject.optJSONObject("confidence") != null)
            mConfidence = new MaxAndMinModel().resolve(jsonObject.optJSONObject("confidence"));
        if (jsonObject.optJSONObject("ttc") != null)
            mTtc = new MaxAndMinModel().resolve(jsonObject.optJSONObject("ttc"));
        if (jsonObject.optJSONObject("snapshot") != null)
            mSnapshot = new SnapshotModel().resolve(jsonObject.optJSONObject("snapshot"));
        if (jsonObject.optJSONObject("clip") != null)
            mClip = new ClipModel().resolve(jsonObject.optJSONObject("clip"));

        return this;
    }
}
