/*
 * Builds the OSD overlay request for one channel from the overlay text, an on/off flag sent as 1
 * or 0, and an optional list of custom entries. Each list entry becomes an object holding its
 * index and its text under "str". The list key is written only when a list has been set.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.model.OSDNameModel;
import com.calverel.library.util.CalverelLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Desc : OSD信息设置
 */
public class SetOSDInfoDTO extends BaseChannelDTO {

    private String mName;
    private boolean enable;
    private List<OSDNameModel> mOSDNameList;

    /**
     * OSD叠加信息
     * @param name
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * 是否开启OSD叠加
     * @param enable
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * 自定义OSD叠加信息
     */
    public void setOSDNameList(List<OSDNameModel> OSDNameList) {
        mOSDNameList = OSDNameList;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String str = "";
        try {
            jsonObject.put("msgId", 0x000008a2);
            JSONObject paramJson = new JSONObject();
            paramJson.put("chanNo", mChanNo);
            // A null name is dropped by put, leaving no "name" key.
            paramJson.put("name", mName);
            // A null list sends no "OSDName" key, while an empty list sends an empty array.
            if (mOSDNameList != null) {
                JSONArray OSDNameArr = new JSONArray();
                for (int i = 0; i < mOSDNameList.size(); i++) {
                    OSDNameModel osdNameModel = mOSDNameList.get(i);
                    JSONObject OSDNameObj = new JSONObject();
                    OSDNameObj.put("index", osdNameModel.getIndex());
                    OSDNameObj.put("str", osdNameModel.getName());
                    // Array positions follow the list order, not the model's index value.
                    OSDNameArr.put(i, OSDNameObj);
                }
                paramJson.put("OSDName", OSDNameArr);
            }
            paramJson.put("enable", enable ? 1 : 0);
            addParamObject(jsonObject, paramJson);
            str = jsonObject.toString();

        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }

        return str;
    }
}
