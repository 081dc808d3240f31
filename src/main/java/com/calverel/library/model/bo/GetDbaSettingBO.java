/*
 * Holds a DBA setting in both directions. resolve reads the enable and volume flags, a volume and
 * an info array of DbaParamInfoModel entries, and toJSONString writes them back through each
 * model's toJSONObject. The info array gates output, so without at least one entry nothing from
 * this object is written.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.model.DbaParamInfoModel;
import com.calverel.library.util.CalverelLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDbaSettingBO extends BaseBO {

    private boolean isEnable = false;
    private boolean isVolumeEnable = false;
    private int mVolume;
    /**
     * Null until a non-empty info array is resolved; slots for non-object entries stay null.
     */
    private DbaParamInfoModel[] mParamInfos;


    public boolean isEnable() {
        return isEnable;
    }

    public boolean isVolumeEnable() {
        return isVolumeEnable;
    }

    public int getVolume() {
        return mVolume;
    }

    public DbaParamInfoModel[] getParamInfos() {
        return mParamInfos;
    }

    @Override
    public void resolve(JSONObject paramsDataJSON) {

        JSONObject paramJSON = resolveParamObject(paramsDataJSON);
        if (paramJSON == null) {
            return;
        }

        this.isEnable = paramJSON.optInt("enable") == 1;
        this.isVolumeEnable = paramJSON.optInt("volumeEnable") == 1;
        this.mVolume = paramJSON.optInt("volume");
        JSONArray infoArr = paramJSON.optJSONArray("info");
        // An absent or empty info array keeps the previous mParamInfos.
        if (infoArr != null && infoArr.length() > 0) {
            mParamInfos = new DbaParamInfoModel[infoArr.length()];
            for (int i = 0; i < infoArr.length(); i++) {
                JSONObject infoJO = infoArr.optJSONObject(i);
                if (infoJO != null) {
                    mParamInfos[i] = new DbaParamInfoModel().resolve(infoJO);
                }
            }
        }
    }

    @Override
    public String toJSONString() {
        JSONObject paramJSON = new JSONObject();
        String jsonString = "";
        try {
            // With no info entries no parameter object is added, so the result is the empty
            // JSONObject serialized as "{}", even when enable or volume were set.
            if (mParamInfos != null && mParamInfos.length > 0) {
                JSONObject paramValueJSON = new JSONObject();
                // Booleans go out as 1 or 0, matching the == 1 test in resolve.
                paramValueJSON.put("enable", isEnable ? 1 : 0);
                paramValueJSON.put("volume", mVolume);
                paramValueJSON.put("volumeEnable", isVolumeEnable ? 1 : 0);
                JSONArray infoArr = new JSONArray();
                for (int i = 0; i < mParamInfos.length; i++) {
                    // Null slots are skipped, so the written array can be shorter than
                    // mParamInfos; three slots with one null write two entries.
                    if (mParamInfos[i] != null) {
                        infoArr.put(mParamInfos[i].toJSONObject());
                    }
                }
                paramValueJSON.put("info", infoArr);
                addParamObject(paramJSON, paramValueJSON);
            }
            jsonString = paramJSON.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return jsonString;
    }

}
