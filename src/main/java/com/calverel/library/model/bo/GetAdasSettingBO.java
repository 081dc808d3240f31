/*
 * Reads ADAS settings from the response: the main switch, the prompt-tone switch and volume, and
 * one AdasParamInfoModel for each element of the "info" array. Nothing is written back, so
 * toJSONString returns BaseBO's empty string.
 */
package com.calverel.library.model.bo;

import com.calverel.library.model.AdasParamInfoModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAdasSettingBO extends BaseBO {

    private boolean isEnable; // 高级辅助开关状态
    private boolean isVolumeEnable;// 提示音开关状态
    private int mVolume;// 提示音音量
    private AdasParamInfoModel[] mParamInfos;

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isVolumeEnable() {
        return isVolumeEnable;
    }

    public int getVolume() {
        return mVolume;
    }

    public AdasParamInfoModel[] getParamInfos() {
        return mParamInfos;
    }

    @Override
    public void resolve(JSONObject dataA) {
        JSONObject params = resolveParamObject(dataA);
        if (params != null) {
            this.isEnable = params.optInt("enable") == 1;
            this.isVolumeEnable = params.optInt("volumeEnable") == 1;
            this.mVolume = params.optInt("volume");
            JSONArray array = params.optJSONArray("info");
            // The result array has the same length as "info". An element that is not a JSON object
            // leaves a null slot, so [{...}, 5] gives a two-element array whose second entry is
            // null. An absent or empty array keeps the previous mParamInfos.
            if (array != null && array.length() > 0) {
                mParamInfos = new AdasParamInfoModel[array.length()];
                for (int i = 0; i < array.length(); ++ i) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        this.mParamInfos[i] = new AdasParamInfoModel().resolve(array.optJSONObject(i));
                    }
                }
            }
        }
    }
}
