/*
 * Builds the msgId 902 settings request for one channel. The enable and volume-enable flags become
 * 1 or 0, the volume is sent as given, and an optional array of AdasParamInfoModel entries becomes
 * the "info" array. Each entry supplies its own JSON through toJSONObject, so this class only
 * keeps their order.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.model.AdasParamInfoModel;
import com.calverel.library.util.CalverelLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : ADAS设置的请求DTO
 */
public class SetAdasSettingDTO extends BaseChannelDTO {

    private boolean isEnable;
    private boolean isVolumeEnable;
    private int mVolume;
    /**
     * May stay null, in which case no "info" key is sent; an array holding a null element throws
     * NullPointerException during serialisation.
     */
    private AdasParamInfoModel[] mParamInfos;

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setVolumeEnable(boolean volumeEnable) {
        isVolumeEnable = volumeEnable;
    }

    public void setVolume(int volume) {
        this.mVolume = volume;
    }

    public void setParamInfos(AdasParamInfoModel[] paramInfos) {
        mParamInfos = paramInfos;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String jsonString = "";
        try {
            jsonObject.put("msgId", 902);

            JSONObject paramObject = new JSONObject();
            paramObject.put("chanNo", mChanNo);
            paramObject.put("enable", isEnable ? 1 : 0);
            paramObject.put("volumeEnable", isVolumeEnable ? 1 : 0);
            paramObject.put("volume", mVolume);
            if (mParamInfos != null) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < mParamInfos.length; i++) {
                    // Index i mirrors the array position, so element order is preserved; an empty
                    // array yields an empty "info" list rather than no key.
                    jsonArray.put(i, mParamInfos[i].toJSONObject());
                }
                paramObject.put("info", jsonArray);
            }
            addParamObject(jsonObject, paramObject);

            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }

        return jsonString;
    }

}
