/*
 * Holds one BSD function's current settings and converts them to and from a JSON object. resolve
 * reads 0/1 flags as booleans, nested snapshot and clip objects as their models, and "area" as a
 * list of polygons. toJSONObject writes the same keys back, turning booleans into 1/0 and leaving
 * out null nested parts and areas.
 */
package com.calverel.library.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**智能化BSD的参数实体类*/
public class BsdParamInfoModel implements Serializable {
    private int mType; // 当前BSD类型
    private boolean isEnable; // 当前BSD使能状态
    private boolean isVolumeEnable; // 音量使能状态
    private int mVolume; // 音量
    private int mSpeed; // 播报车速
    private int mSensitivity; // 灵敏度
    private SnapshotParamModel mSnapshot; // 截图参数
    private ClipParamModel mClip; // 录像段参数
    private List<AreaModel> mAreas; // 边框
    private int mAngle; // 夹角

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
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

    public List<AreaModel> getAreas() {
        return mAreas;
    }

    public void setAreas(List<AreaModel> areas) {
        mAreas = areas;
    }

    public int getAngle() {
        return mAngle;
    }

    public void setAngle(int angle) {
        mAngle = angle;
    }

    /**
     * Scalar fields are always overwritten, with 0 for missing keys. Snapshot, clip and areas are
     * replaced only when their keys hold the expected JSON type, so reused instances keep older
     * values otherwise.
     */
    public BsdParamInfoModel resolve(JSONObject jsonObject) {
        mType = jsonObject.optInt("type");
        // Only the value 1 maps to true; any other number or a missing key gives false.
        isEnable = jsonObject.optInt("enable") == 1;
        isVolumeEnable = jsonObject.optInt("volumeEnable") == 1;
        mVolume = jsonObject.optInt("volume");
        mSpeed = jsonObject.optInt("speed");
        mSensitivity = jsonObject.optInt("sensitivity");
        if (jsonObject.optJSONObject("snapshot") != null)
            mSnapshot = new SnapshotParamModel().resolve(jsonObject.optJSONObject("snapshot"));
        if (jsonObject.optJSONObject("clip") != null)
            mClip = new ClipParamModel().resolve(jsonObject.optJSONObject("clip"));
        // "area" is an array of arrays: each inner array is one polygon handed to AreaModel, so
        // [[p1,p2,p3],[p4,p5,p6]] gives two AreaModel entries of three points each.
        JSONArray areaArr = jsonObject.optJSONArray("area");
        if (areaArr != null) {
            mAreas = new ArrayList<>();
            for (int i = 0; i < areaArr.length(); i++)
                mAreas.add(new AreaModel().resolve(areaArr.optJSONArray(i)));
        }
        mAngle = jsonObject.optInt("angle");

        return this;
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", mType);
            jsonObject.put("enable", isEnable ? 1 : 0);
            jsonObject.put("volumeEnable", isVolumeEnable ? 1 : 0);
            jsonObject.put("volume", mVolume);
            jsonObject.put("speed", mSpeed);
            jsonObject.put("sensitivity", mSensitivity);
            if (mSnapshot != null)
                jsonObject.put("snapshot", mSnapshot.toJSONObject());
            if (mClip != null)
                jsonObject.put("clip", mClip.toJSONObject());
            // Each AreaModel must already have its point list, because toJSONArray reads it
            // directly. A null area list omits the "area" key, while an empty list writes an empty
            // array.
            if (mAreas != null) {
                JSONArray areaArr = new JSONArray();
                for (int i = 0; i < mAreas.size(); i++)
                    areaArr.put(i, mAreas.get(i).toJSONArray());
                jsonObject.put("area", areaArr);
            }
            jsonObject.put("angle", mAngle);
        } catch (JSONException e) {
            // Any JSONException discards the whole object, so callers get null rather than a
            // partial payload.
            jsonObject = null;
        }
        return jsonObject;
    }
}
