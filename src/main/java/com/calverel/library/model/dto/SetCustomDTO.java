/*
 * Sends a channel's custom key-value settings under msgId 2402, turning each ArrayMap entry into
 * its own single-key JSON object inside the "value" array.
 */
package com.calverel.library.model.dto;

import android.support.v4.util.ArrayMap;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 自定义参数设置请求
 */
public class SetCustomDTO extends BaseChannelDTO {

    private ArrayMap<String, String> mArrayMap;

    public void setArrayMap(ArrayMap<String, String> arrayMap) {
        mArrayMap = arrayMap;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String jsonString = "";
        try {
            jsonObject.put("msgId", 2402);

            JSONObject paramObject = new JSONObject();
            paramObject.put("chanNo", mChanNo);

            JSONArray jsonArray = new JSONArray();
            // ArrayMap is walked by index with keyAt and valueAt. For example, {a=1, b=2} becomes
            // an array holding {"a":"1"} and {"b":"2"}, one object per pair rather than one merged
            // object. mArrayMap must be set first, as null throws NullPointerException.
            for (int i = 0; i < mArrayMap.size(); i++) {
                JSONObject subJsonObject = new JSONObject();
                String key = mArrayMap.keyAt(i);
                String value = mArrayMap.valueAt(i);
                subJsonObject.put(key, value);
                jsonArray.put(subJsonObject);
            }
            paramObject.put("value", jsonArray);

            addParamObject(jsonObject, paramObject);

            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return jsonString;
    }

}
