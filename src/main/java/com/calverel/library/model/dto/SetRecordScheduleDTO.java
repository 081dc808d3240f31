/*
 * Serializes a channel number and its per-day record schedule into a msgId 2201 request. Each day
 * model is converted through its own toJSONObject into a "listing" array. The result goes with the
 * outer object to the inherited addParamObject, and a JSONException is logged and an empty string
 * returned.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.model.RecordScheduleDayModel;
import com.calverel.library.util.CalverelLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetRecordScheduleDTO extends BaseDTO {

    private int mChanNo;  // 通道号
    private List<RecordScheduleDayModel> mRecordScheduleDayList;

    public void setChanNo(int chanNo) {
        this.mChanNo = chanNo;
    }

    public void setRecordScheduleDayList(List<RecordScheduleDayModel> recordScheduleDayList) {
        this.mRecordScheduleDayList = recordScheduleDayList;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 2201);
            JSONObject paramObject = new JSONObject();
            paramObject.put("chanNo", mChanNo);
            // A null list leaves "listing" out entirely, while an empty list sends an empty array.
            if (mRecordScheduleDayList != null) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < mRecordScheduleDayList.size(); i++) {
                    RecordScheduleDayModel scheduleDayModel = mRecordScheduleDayList.get(i);
                    // Null entries are skipped, but each kept entry is placed at its original
                    // index, so inner gaps are padded. For example, [a, null, b] yields [a, null,
                    // b] in JSON, while a trailing null, as in [a, b, null], simply gives [a, b].
                    if (scheduleDayModel != null) {
                        jsonArray.put(i, scheduleDayModel.toJSONObject());
                    }
                }
                paramObject.put("listing", jsonArray);
            }
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
