/*
 * Describes what one BSD function type supports, filled once from a JSON object by resolve and
 * exposed only through getters. The presence of "enable" and "volumeEnable" becomes flags, numeric
 * ranges become MaxAndMinModel, and "area" is kept as a plain number. The nested snapshot and clip
 * capabilities are parsed into SnapshotModel and ClipModel.
 */
package com.calverel.library.model;

import com.calverel.library.enums.IntelligentCapability.BsdType;

import java.io.Serializable;

import org.json.JSONObject;

/**智能化BSD的类型信息实体类*/
public class BsdTypeInfoModel implements Serializable {
    private static final long serialVersionUID = 5535674427205832929L;
    private BsdType mType; // BSD类型
    private boolean hasEnable; // 是否含有使能属性
    private boolean hasVolumeEnable; // 是否含有音量使能属性
    private MaxAndMinModel mVolume; // BSD音量信息
    private MaxAndMinModel mSpeed; // BSD播报车速信息
    private MaxAndMinModel mSensitivity; // BSD灵敏度信息
    private int mArea; // 边框最多数量
    private MaxAndMinModel mAngle; // 夹角信息
    private SnapshotModel mSnapshot; // BSD截图参数信息
    private ClipModel mClip; // BSD录像参数信息

    public BsdType getType() {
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

    public int getArea() {
        return mArea;
    }

    public MaxAndMinModel getAngle() {
        return mAngle;
    }

    public SnapshotModel getSnapshot() {
        return mSnapshot;
    }

    public ClipModel getClip() {
        return mClip;
    }

    /**
     * Nested parts are built only when their keys hold JSON objects, so absent capabilities leave
     * the fields null on a fresh instance.
     */
    public BsdTypeInfoModel resolve(JSONObject jsonObject) {
        mType = BsdType.getValue(jsonObject.optInt("type"));
        // Presence alone sets the flag; the value under the key is not read.
        hasEnable = jsonObject.has("enable");
        hasVolumeEnable = jsonObject.has("volumeEnable");
        if (jsonObject.optJSONObject("volume") != null)
            mVolume = new MaxAndMinModel().resolve(jsonObject.optJSONObject("volume"));
        if (jsonObject.optJSONObject("speed") != null)
            mSpeed = new MaxAndMinModel().resolve(jsonObject.optJSONObject("speed"));
        if (jsonObject.optJSONObject("sensitivity") != null)
            mSensitivity = new MaxAndMinModel().resolve(jsonObject.optJSONObject("sensitivity"));
        // Unlike the parameter model, where "area" is a list of polygons, here it is a single
        // number (the maximum count); a missing key gives 0.
        mArea = jsonObject.optInt("area");
        if (jsonObject.optJSONObject("angle") != null)
            mAngle = new MaxAndMinModel().resolve(jsonObject.optJSONObject("angle"));
        if (jsonObject.optJSONObject("snapshot") != null)
            mSnapshot = new SnapshotModel().resolve(jsonObject.optJSONObject("snapshot"));
        if (jsonObject.optJSONObject("clip") != null)
            mClip = new ClipModel().resolve(jsonObject.optJSONObject("clip"));

        return this;
    }
}
