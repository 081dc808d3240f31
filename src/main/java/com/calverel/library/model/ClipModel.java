/*
 * Describes what clip recording supports: a time range as a MaxAndMinModel, and flags for whether
 * upload and on-device saving are offered, all read from JSON by resolve.
 */
package com.calverel.library.model;

import java.io.Serializable;

import org.json.JSONObject;

/**录像参数实体类*/
public class ClipModel implements Serializable {
    private static final long serialVersionUID = 6335674225676L;
    private MaxAndMinModel mTime; // 录像时间范围
    private boolean hasUpload; // 是否上传至服务器
    private boolean hasSave; // 是否保存在设备的SD卡

    public MaxAndMinModel getTime() {
        return mTime;
    }

    public boolean hasUpload() {
        return hasUpload;
    }

    public boolean hasSave() {
        return hasSave;
    }

    /**
     * getJSONObject throws if "time" is present but is not an object. The exception is caught and
     * printed, and because it happens first, the upload and save flags are then left unchanged.
     */
    public ClipModel resolve(JSONObject jsonObject) {
        try {
            if (jsonObject.has("time"))
                mTime = new MaxAndMinModel().resolve(jsonObject.getJSONObject("time"));
            // Only the presence of the key is recorded; "upload":0 still sets the flag to true.
            hasUpload = jsonObject.has("upload");
            hasSave = jsonObject.has("save");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }
}
