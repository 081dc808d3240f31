/*
 * Parses an intelligent VSD capability reply into four optional fields read through getters: two
 * int arrays, a volume range and an array of per-type info models. resolve first narrows the reply
 * to its parameter object and stops without changing anything when that is null. Each key is then
 * handled on its own, so a missing or malformed key leaves only its own field untouched. Nested
 * objects are handed to their own model's resolve, and nothing is written back to JSON.
 */
package com.calverel.library.model.bo;

import com.calverel.library.model.MaxAndMinModel;
import com.calverel.library.model.VsdTypeInfoModel;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 返回 智能电子狗 功能说明
 */
public class GetIntelligentVSDCapabilitiesBO extends BaseBO implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 2784367868367l;

    private int[] enable;
    private int[] mSupportTypes;
    private MaxAndMinModel mVolume;
    private VsdTypeInfoModel[] mVsdTypeInfos;

    public int[] getEnable() {
        return enable;
    }

    public int[] getSupportTypes() {
        return mSupportTypes;
    }

    public MaxAndMinModel getVolume() {
        return mVolume;
    }

    public VsdTypeInfoModel[] getVsdTypeInfos() {
        return mVsdTypeInfos;
    }

    @Override
    public void resolve(JSONObject rootObj) {
        JSONObject paramObject = resolveParamObject(rootObj);
        if (paramObject == null) {
            return;
        }

        if (paramObject.has("enable")) {
            JSONArray jsonArray = paramObject.optJSONArray("enable");
            // An empty or non-array "enable" keeps the previous value, which is null on a fresh
            // object, so callers must null-check the getter rather than expect a zero-length
            // array. optInt turns a non-numeric element into 0, so [1,"x"] gives {1,0}.
            if (jsonArray != null && jsonArray.length() > 0) {
                enable = new int[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    enable[i] = jsonArray.optInt(i);
                }
            }
        }

        if (paramObject.has("supportType")) {
            JSONArray jsonArray = paramObject.optJSONArray("supportType");
            if (jsonArray != null && jsonArray.length() > 0) {
                mSupportTypes = new int[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    mSupportTypes[i] = jsonArray.optInt(i);
                }
            }
        }

        if (paramObject.optJSONObject("volume") != null)
            mVolume = new MaxAndMinModel().resolve(paramObject.optJSONObject("volume"));

        if (paramObject.has("info")) {
            JSONArray jsonArray = paramObject.optJSONArray("info");
            if (jsonArray != null && jsonArray.length() > 0) {
                mVsdTypeInfos = new VsdTypeInfoModel[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    mVsdTypeInfos[i] = new VsdTypeInfoModel().resolve(
                            jsonArray.optJSONObject(i));
                }
            }
        }
    }
}
