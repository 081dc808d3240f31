/*
 * Reads burst-capture capabilities from a JSON object: a shot-count range, the list of allowed
 * intervals, and whether upload and local save are offered. resolve fills the fields in place and
 * returns the same instance, so it is used as new SnapshotModel().resolve(obj).
 */
package com.calverel.library.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description 抓拍数据模型
 */
public class SnapshotModel implements Serializable {

    private static final long serialVersionUID = 69525007533L;

    private MaxAndMinModel mNumber;// 连拍张数
    private int[] mInterval;// 连拍间隔设置
    private boolean hasUpload;// 上传云端
    private boolean hasSave;// 保存至本地

    public MaxAndMinModel getNumber() {
        return mNumber;
    }

    public int[] getInterval() {
        return mInterval;
    }

    public boolean hasUpload() {
        return hasUpload;
    }

    public boolean hasSave() {
        return hasSave;
    }

    public SnapshotModel resolve(JSONObject obj) {
        if (obj.optJSONObject("number") != null) {
            mNumber = new MaxAndMinModel().resolve(obj.optJSONObject("number"));
        }

        // An absent, non-array or empty "interval" leaves mInterval as it was, which is null on a
        // fresh instance. Elements that are not numbers become 0, so [1, "x", 5] gives {1, 0, 5}.
        if (obj.has("interval")) {
            JSONArray array = obj.optJSONArray("interval");
            if (array != null && array.length() > 0) {
                mInterval = new int[array.length()];
                for (int i = 0; i < array.length(); ++ i) {
                    mInterval[i] = array.optInt(i);
                }
            }
        }

        // Only the presence of each key counts, not its value: {"upload": 0} still sets hasUpload
        // to true.
        this.hasUpload = obj.has("upload");
        this.hasSave = obj.has("save");

        return this;
    }
}
