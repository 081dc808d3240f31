/*
 * Serializes recording clip duration, microphone and loop recording settings into a msgId 191
 * request, the id shared with the prompt, sensor and time requests. The flags become "1" or "0"
 * strings. A JSONException is logged and an empty string returned.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.StorageCapability.ClipDurationType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SetStorageSettingDTO extends BaseDTO {

    private ClipDurationType mClipDuration;// 分时时间
    private boolean isMicrophone;          // 声音开关，麦克风
    private boolean isCycleRecord;         // 循环录像

    public void setClipDuration(ClipDurationType clipDuration) {
        mClipDuration = clipDuration;
    }

    public void setMicrophone(boolean microphone) {
        isMicrophone = microphone;
    }

    public void setCycleRecord(boolean cycleRecord) {
        isCycleRecord = cycleRecord;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 191);
            JSONObject paramObject = new JSONObject();
            // setClipDuration is required beforehand, since getType is called on the field
            // directly. The duration code goes out as text, so a code of 3 becomes "3".
            paramObject.put("clipDuration", String.valueOf(mClipDuration.getType()));
            paramObject.put("microphone", isMicrophone ? "1" : "0");
            paramObject.put("cycleRecord", isCycleRecord ? "1" : "0");
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
