/*
 * Reads a single date string from one JSON object's "date" key, parsing the text directly rather
 * than through the shared response envelope; GetVideoDateListBO builds one of these for each list
 * entry.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class GetVideoDateBO extends BaseHttpBO {
    private String mDate;

    public String getDate() {
        return mDate;
    }

    @Override
    public void resolve(String result) {
        JSONObject resultObj = JSON.parseObject(result);
        if (resultObj != null) {
            mDate = resultObj.getString("date");
        }
    }
}
