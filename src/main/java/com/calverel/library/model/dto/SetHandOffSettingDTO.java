/*
 * Holds HandOff settings for one channel and serialises them into a request. The on/off and volume
 * flags go out as 1 or 0 and the volume as an int. The optional parameter array is written under
 * "info" only when it has been set. The layout matches the DBA settings message but uses its own
 * msgId, and with no resolve method this class only travels outward.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.model.HandOffParamInfoModel;
import com.calverel.library.util.CalverelLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Desc : HandOff设置
 */
public class SetHandOffSettingDTO extends BaseChannelDTO {

    private boolean isEnable;
    private boolean isVolumeEnable;
    private int mVolume;
    /**
     * Null by default, in which case no "info" key is sent. When it is set, every element must be
     * non-null because each one's toJSONObject is called.
     */
    private HandOffParamInfoModel[] mParamInfos;

    /**
     * 设置开关（0：关闭 1：打开）
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    /**
     * 设置音量开关（0：关闭 1：打开）
     */
    public void setVolumeEnable(boolean volumeEnable) {
        isVolumeEnable = volumeEnable;
    }

    /**
     * 设置音量
     * @param volume
     */
    public void setVolume(int volume) {
        mVolume = volume;
    }

    /**
     * 设置参数信息
     * @param paramInfos
     */
    public void setParamInfos(HandOffParamInfoModel[] paramInfos) {
        mParamInfos = paramInfos;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String str = "";
        try {
            jsonObject.put("msgId", 0x000003ab);
            JSONObject paramJson = new JSONObject();
            paramJson.put("chanNo", mChanNo);
            paramJson.put("enable", isEnable ? 1 : 0);
            paramJson.put("volumeEnable", isVolumeEnable ? 1 : 0);
            paramJson.put("volume", mVolume);
            if (mParamInfos != null) {
                JSONArray arr = new JSONArray();
                for (int i=0; i<mParamInfos.length; ++i) {
                    arr.put(i, mParamInfos[i].toJSONObject());
                }
                paramJson.put("info", arr);
            }
            addParamObject(jsonObject, paramJson);
            str = jsonObject.toString();

        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }

        // Returns the empty string if building the JSON threw a JSONException.
        return str;
    }
}
