/*
 * Builds the msgId 921 settings request for one channel, shaped like the ADAS request but with a
 * camera position appended. Boolean flags become 1 or 0, and the volume and camera position are
 * sent as integers. An optional BsdParamInfoModel array becomes the "info" array, with each model
 * supplying its JSON through toJSONObject.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.model.BsdParamInfoModel;
import com.calverel.library.util.CalverelLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : BSD设置的请求DTO
 */
public class SetBsdSettingDTO extends BaseChannelDTO {

    private boolean isEnable;
    private boolean isVolumeEnable;
    private int mVolume;
    /**
     * Always written under "cameraPosition", so it is sent as 0 unless setCameraPosition runs.
     */
    private int mCameraPosition;
    private BsdParamInfoModel[] mParamInfos;

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setVolumeEnable(boolean volumeEnable) {
        isVolumeEnable = volumeEnable;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }

    public void setParamInfos(BsdParamInfoModel[] paramInfos) {
        mParamInfos = paramInfos;
    }

    public void setCameraPosition(int cameraPosition) {
        mCameraPosition = cameraPosition;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String jsonString = "";
        try {
            jsonObject.put("msgId", 921);

            JSONObject paramObject = new JSONObject();
            paramObject.put("chanNo", mChanNo);
            paramObject.put("enable", isEnable ? 1 : 0);
            paramObject.put("volumeEnable", isVolumeEnable ? 1 : 0);
            paramObject.put("volume", mVolume);
            // A null array omits "info" entirely, while an empty one sends an empty array. A null
            // element throws NullPointerException, which the JSONException catch does not handle.
            if (mParamInfos != null) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < mParamInfos.length; i++) {
                    jsonArray.put(i, mParamInfos[i].toJSONObject());
                }
                paramObject.put("info", jsonArray);
            }
            paramObject.put("cameraPosition", mCameraPosition);
            addParamObject(jsonObject, paramObject);

            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }

        return jsonString;
    }

}
