/*
 * Reads and writes on-screen-display settings for one channel: the channel number held in the
 * inherited mChanNo, a name, an enable switch and a list of indexed text entries. resolve fills
 * these from the reply's parameter object, and toJSONString emits the keys that resolve reads. A
 * JSON failure while building returns an empty string.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.model.OSDNameModel;
import com.calverel.library.util.CalverelLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取OSD信息
 */
public class GetOSDInfoBO extends BaseChannelBO {
    private String        mName;
    private boolean       enable;
    private List<OSDNameModel> mOSDNameList;

    public String getName() {
        return mName;
    }

    public boolean isEnable() {
        return enable;
    }

    public List<OSDNameModel> getOSDNameList() {
        return mOSDNameList;
    }

    @Override
    public void resolve(JSONObject rootObj) {
        JSONObject paramObject = resolveParamObject(rootObj);
        if (paramObject == null) {
            return;
        }

        mChanNo = paramObject.optInt("chanNo");
        mName = paramObject.optString("name");
        // Only 1 turns the display on; a missing key or any other value gives false.
        enable = paramObject.optInt("enable") == 1;

        JSONArray jsonArray = paramObject.optJSONArray("OSDName");
        // Non-object elements are skipped, so each model's index comes from its entry's "index"
        // key and not from its array position.
        if (jsonArray != null) {
            mOSDNameList = new ArrayList<OSDNameModel>(jsonArray.length());

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    OSDNameModel OSDName = new OSDNameModel();
                    OSDName.setIndex(jsonObject.optInt("index"));
                    // The display text arrives under "str" and is stored as the model's name, and
                    // toJSONString maps it back to "str".
                    OSDName.setName(jsonObject.optString("str"));
                    mOSDNameList.add(OSDName);
                }
            }
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject paramObject = new JSONObject();
            paramObject.put("chanNo", mChanNo);
            paramObject.put("name", mName);
            paramObject.put("enable", enable ? "1" : "0");

            JSONArray array = new JSONArray();

            if (mOSDNameList != null && mOSDNameList.size() > 0) {
                for (int i = 0; i < mOSDNameList.size(); i++) {
                    JSONObject o = new JSONObject();
                    o.put("index", mOSDNameList.get(i).getIndex());
                    o.put("str", mOSDNameList.get(i).getName());
                    array.put(i, o);
                }
            }
            // "OSDName" is always present in the output, as an empty array when the list is null
            // or empty.
            paramObject.put("OSDName", array);
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
            return "";
        }
    }
}
