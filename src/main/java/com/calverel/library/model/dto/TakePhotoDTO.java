/*
 * Builds the msgId 2507 capture request from the inherited channel number and a TakePhotoType
 * converted through getType.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.TakePhotoType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抓图
 */
public class TakePhotoDTO extends BaseChannelDTO {

    /**
     * 抓图类型
     */
    private TakePhotoType mType;

    public void setType(TakePhotoType type) {
        mType = type;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 2507);
            JSONObject paramObject = new JSONObject();
            paramObject.put("chanNo", mChanNo);
            // setType must be called first; a null mType throws NullPointerException here, outside
            // the JSONException handler that would otherwise log and return an empty string.
            paramObject.put("type", mType.getType());
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
