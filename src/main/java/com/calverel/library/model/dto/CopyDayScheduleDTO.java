/*
 * Serializes the message-408 request that copies one day's recording schedule to other days.
 * setFromDay and setToDayList fill the fields, and toJSONString nests fromDay and the toDay array
 * in the param object. addParamObject then attaches the token, and a JSONException is logged,
 * returning the empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CopyDayScheduleDTO extends BaseDTO {

    /**
     * 拷贝源
     */
    private int mFromDay;

    /**
     * Target days; may be left null.
     */
    private List<Integer> mToDayList;

    public void setFromDay(int fromDay) {
        mFromDay = fromDay;
    }

    public void setToDayList(List<Integer> toDayList) {
        mToDayList = toDayList;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("msgId", 408);

            JSONObject paramObject = new JSONObject();

            paramObject.put("fromDay", mFromDay);

            // With a null list the toDay key is skipped; an empty list gives an empty array.
            if (mToDayList != null) {
                JSONArray toDayArray = new JSONArray();
                for (int i = 0; i < mToDayList.size(); i++) {
                    // The index walks 0 to size-1, so the array order matches the list, e.g. [1,
                    // 5] becomes [1,5].
                    toDayArray.put(i, mToDayList.get(i));
                }
                paramObject.put("toDay", toDayArray);
            }

            addParamObject(jsonObject, paramObject);
            json = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return json;
    }
}
