/*
 * Holds a voice switch, a volume and an array of VsdParamInfoModel objects, and toJSONString turns
 * them into a message with msgId 913. The param object carries enable and volume, and goes with
 * the top-level object to addParamObject before the whole is serialized. A JSONException is logged
 * through CalverelLog and yields an empty string rather than an exception.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.model.VsdParamInfoModel;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行设置VSD参数
 *
 */
public class SetVsdSettingDTO extends BaseDTO {

    /**
     * 语音开关
     */
    private boolean enable;
    /**
     * 播报音量
     */
    private int volume;
    /**
     * VSD参数列表
     */
    private VsdParamInfoModel[] mVsdParamInfos;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public VsdParamInfoModel[] getVsdParamInfos() {
        return mVsdParamInfos;
    }

    public void setVsdParamInfos(VsdParamInfoModel[] vsdParamInfos) {
        mVsdParamInfos = vsdParamInfos;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 913);
            JSONObject paramObject = new JSONObject();
            // Booleans go out as the ints 1 or 0, as in the ADAS setting.
            paramObject.put("enable", enable ? 1 : 0);
            // volume is written as given, with no range check, so any int the setter received goes
            // out unchanged.
            paramObject.put("volume", volume);
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
