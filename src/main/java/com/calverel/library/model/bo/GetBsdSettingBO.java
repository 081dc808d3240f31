/*
 * Holds a BSD setting read from a device response. resolve takes the inner parameter object from
 * the base class and fills the enable flags, the volume, an array of per-entry info models and a
 * camera position, which the getters then expose.
 */
package com.calverel.library.model.bo;

import com.calverel.library.model.BsdParamInfoModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBsdSettingBO extends BaseBO {

    private boolean isEnable = false;
    private boolean isVolumeEnable = false;
    private int mVolume;
    private BsdParamInfoModel[] mParamInfos;
    private int mCameraPosition;


    public boolean isEnable() {
        return isEnable;
    }

    public boolean isVolumeEnable() {
        return isVolumeEnable;
    }

    public int getVolume() {
        return mVolume;
    }

    public BsdParamInfoModel[] getParamInfos() {
        return mParamInfos;
    }

    public int getCameraPosition() {
        return mCameraPosition;
    }

    @Override
    public void resolve(JSONObject paramsDataJSON) {

        // A null parameter object ends parsing, so every field keeps its earlier value (false, 0
        // or null on a fresh instance).
        JSONObject paramJSON = resolveParamObject(paramsDataJSON);
        if (paramJSON == null) {
            return;
        }
        // Flags are true only for the exact value 1, and a missing key reads as 0, so it gives
        // false.
        this.isEnable = paramJSON.optInt("enable") == 1;
        this.isVolumeEnable = paramJSON.optInt("volumeEnable") == 1;
        this.mVolume = paramJSON.optInt("volume");
        JSONArray infoArr = paramJSON.optJSONArray("info");
        // An absent or empty info array leaves mParamInfos as it was rather than creating an empty
        // array.
        if (infoArr != null && infoArr.length() > 0) {
            mParamInfos = new BsdParamInfoModel[infoArr.length()];
            for (int i = 0; i < infoArr.length(); i++) {
                JSONObject infoJO = infoArr.optJSONObject(i);
                // A non-object entry leaves its slot null, so callers must null-check each
                // element; for example, [ {...}, 5 ] gives length 2 with index 1 null.
                if (infoJO != null) {
                    mParamInfos[i] = new BsdParamInfoModel().resolve(infoArr.optJSONObject(i));
                }
            }
        }
        this.mCameraPosition = paramJSON.optInt("cameraPosition");
    }

}
