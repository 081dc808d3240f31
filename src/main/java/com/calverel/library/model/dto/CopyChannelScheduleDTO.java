/*
 * Serializes the message-409 request that copies one channel's recording schedule to other
 * channels. Callers set the source with setFromChan and the targets with setToChanList, then call
 * toJSONString. toJSONString nests fromChan and the toChan array in the param object and lets
 * addParamObject add the token. A JSONException is logged and yields the empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将某通道的录制计划拷贝到其他通道
 */
public class CopyChannelScheduleDTO extends BaseDTO {

    /**
     * 拷贝源
     */
    private int mFromChan;

    /**
     * Target channel numbers; may be left null.
     */
    private List<Integer> mToChanList;

    public void setFromChan(int fromChan) {
        mFromChan = fromChan;
    }

    public void setToChanList(List<Integer> toChanList) {
        mToChanList = toChanList;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("msgId", 409);

            JSONObject paramObject = new JSONObject();

            paramObject.put("fromChan", mFromChan);

            // A null list leaves toChan out of the request, while an empty list still sends an
            // empty array.
            if (mToChanList != null) {
                JSONArray toChanArray = new JSONArray();
                for (int i = 0; i < mToChanList.size(); i++) {
                    // Writing index i from 0 upward keeps the caller's order, so [2, 3] becomes
                    // [2,3].
                    toChanArray.put(i, mToChanList.get(i));
                }
                paramObject.put("toChan", toChanArray);
            }

            addParamObject(jsonObject, paramObject);
            json = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return json;
    }
}
