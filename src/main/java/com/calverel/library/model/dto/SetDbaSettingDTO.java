/*
 * Holds DBA settings for one channel and converts them to and from JSON. Callers fill the fields
 * through the setters and call toJSONString to get the outgoing request, while resolve reads the
 * same keys back from a received JSONObject. Booleans travel as the integers 1 or 0. The optional
 * parameter array is written under "info" only when one has been set. The channel number is kept
 * in the mChanNo field inherited from BaseChannelDTO and is used in both directions.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.model.DbaParamInfoModel;
import com.calverel.library.util.CalverelLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Desc : DBA设置
 */
public class SetDbaSettingDTO extends BaseChannelDTO {

    private boolean isEnable;
    private boolean isVolumeEnable;
    private int mVolume;
    /**
     * Stays null unless it is set or resolved from a non-empty "info" array; while it is null,
     * toJSONString writes no "info" key.
     */
    private DbaParamInfoModel[] mParamInfos;

    /**
     * 设置DBA开关（0：关闭 1：打开）
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    /**
     * 设置DBA音量开关（0：关闭 1：打开）
     */
    public void setVolumeEnable(boolean volumeEnable) {
        isVolumeEnable = volumeEnable;
    }

    /**
     * 设置DBA音量
     * @param volume
     */
    public void setVolume(int volume) {
        mVolume = volume;
    }

    /**
     * 设置DBA参数设置
     * @param param
     */
    public void setParamInfos(DbaParamInfoModel[] param) {
        mParamInfos = param;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String str = "";
        try {
            jsonObject.put("msgId", 0x0000038a);
            JSONObject paramJson = new JSONObject();
            paramJson.put("chanNo", mChanNo);
            paramJson.put("enable", isEnable ? 1 : 0);
            paramJson.put("volumeEnable", isVolumeEnable ? 1 : 0);
            paramJson.put("volume", mVolume);
            if (mParamInfos != null) {
                JSONArray arr = new JSONArray();
                for (int i=0; i<mParamInfos.length; ++i) {
                    // Each element is turned into its own object by
                    // DbaParamInfoModel.toJSONObject, so every slot must be non-null before
                    // serialising.
                    arr.put(i, mParamInfos[i].toJSONObject());
                }
                paramJson.put("info", arr);
            }
            addParamObject(jsonObject, paramJson);
            str = jsonObject.toString();

        } catch (JSONException e) {
            // On a JSONException the message is logged, and the empty string set at the start is
            // returned instead of partial JSON.
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }

        return str;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        super.resolve(jsonObject);
        JSONObject resultObj = resolveParamObject(jsonObject);
        if (resultObj != null) {
            mChanNo = resultObj.optInt("chanNo");
            // optInt yields 0 for a missing or non-numeric key, so an absent flag reads as off;
            // only the value 1 turns it on.
            isEnable = resultObj.optInt("enable") == 1;
            isVolumeEnable = resultObj.optInt("volumeEnable") == 1;
            mVolume = resultObj.optInt("volume");
            JSONArray arr = resultObj.optJSONArray("info");
            // An absent or empty array keeps whatever mParamInfos held before, and a non-object
            // entry leaves its slot null.
            if (arr != null && arr.length() > 0) {
                mParamInfos = new DbaParamInfoModel[arr.length()];
                for (int i=0; i<arr.length(); ++i) {
                    JSONObject obj = arr.optJSONObject(i);
                    if (obj != null) {
                        // The value returned by resolve on the new model is what gets stored in
                        // the slot.
                        mParamInfos[i] = new DbaParamInfoModel().resolve(obj);
                    }
                }
            }
        }
    }
}
