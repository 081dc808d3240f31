/*
 * Reads a hand-off setting from a JSON reply: an enable flag, a volume switch and level, and a
 * list of per-entry parameter models. resolve builds one HandOffParamInfoModel per object in the
 * info array. toJSONString writes the flags as numeric 1/0 and serializes the models back into an
 * info array.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.model.HandOffParamInfoModel;
import com.calverel.library.util.CalverelLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHandOffSettingBO extends BaseBO {
    private boolean isEnable;
    private boolean isVolumeEnable;
    private int mVolume;

    private HandOffParamInfoModel[] mParamInfos;

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isVolumeEnable() {
        return isVolumeEnable;
    }

    public int getVolume() {
        return mVolume;
    }

    public HandOffParamInfoModel[] getParamInfos() {
        return mParamInfos;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject resolveParamObject = resolveParamObject(json);
        if (resolveParamObject != null) {
            isEnable = (resolveParamObject.optInt("enable") == 1);
            isVolumeEnable = resolveParamObject.optInt("volumeEnable") == 1;
            mVolume = resolveParamObject.optInt("volume");

            JSONArray infos =  resolveParamObject.optJSONArray("info");
            // An absent or empty array leaves mParamInfos as it was, so it stays null on a fresh
            // object.
            if(infos != null && infos.length() > 0) {
                mParamInfos = new HandOffParamInfoModel[infos.length()];
                for (int i = 0; i < infos.length(); i++) {
                    JSONObject jsonObject = infos.optJSONObject(i);
                    // Array slots that are not JSON objects stay null in mParamInfos, which keeps
                    // the full JSON length.
                    if (jsonObject != null) {
                        mParamInfos[i] = new HandOffParamInfoModel().resolve(infos.optJSONObject(i));
                    }
                }
            }
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With no models the parameter object is never added, and the result is just the text
            // of the empty outer object.
            if(mParamInfos != null && mParamInfos.length > 0) {
                JSONObject paramObject = new JSONObject();
                paramObject.put("enable", isEnable ? 1 : 0);
                paramObject.put("volume", mVolume);
                paramObject.put("volumeEnable", isVolumeEnable ? 1 : 0);
                JSONArray array = new JSONArray();
                for (int i = 0; i < mParamInfos.length; i++) {
                    // Null slots are skipped, so the written info array can be shorter than
                    // mParamInfos.
                    if (mParamInfos[i] != null) {
                        array.put(mParamInfos[i].toJSONObject());
                    }
                }
                paramObject.put("info", array);
                addParamObject(jsonObject, paramObject);
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }

}
