/*
 * Serializes the message-922 paged face-info request, sending chanNo, index and pageSize inside
 * param. Each value is sent exactly as set, and addParamObject adds the token. A JSONException is
 * logged and returns the empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFaceInfoDTO extends BaseDTO {

    /**
     * This class extends BaseDTO, not BaseChannelDTO, so this channel field defaults to 0 rather
     * than 1.
     */
    private int mChanNo;

    private int mIndex;

    private int mPageSize;

    public void setChanNo(int chanNo) {
        mChanNo = chanNo;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("msgId", 922);
            JSONObject paramJSONObject = new JSONObject();
            paramJSONObject.put("chanNo", mChanNo);
            // Index and page size are passed through without range checks; both are 0 when unset.
            paramJSONObject.put("index", mIndex);
            paramJSONObject.put("pageSize", mPageSize);
            addParamObject(jsonObject, paramJSONObject);
            json = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return json;
    }
}
