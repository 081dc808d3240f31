/*
 * Describes one recorded clip with name, start and end times, size and thumbnail URL, parsed from
 * a single list entry. Its resolve reads the object directly and never calls the base resolve, so
 * envelope fields such as isSuccess are not set on it.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * <p>
 * 远程回放录像对象
 * </p>
 */
public class GetVideoRemoteBO extends BaseHttpBO {
    private String mName;
    private String mStartTime;
    private String mEndTime;
    private int mSize;
    private String mThmUrl;

    public String getName() {
        return mName;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public int getSize() {
        return mSize;
    }

    public String getThmUrl() {
        return mThmUrl;
    }

    @Override
    public void resolve(String result) {
        // If parsing yields null, every field keeps its previous value. Otherwise absent string
        // keys become null and an absent size becomes 0.
        JSONObject resultObj = JSON.parseObject(result);
        if (resultObj != null) {
            mName = resultObj.getString("name");
            mStartTime = resultObj.getString("startTime");
            mEndTime = resultObj.getString("endTime");
            mSize = resultObj.getIntValue("size");
            mThmUrl = resultObj.getString("thmUrl");
        }
    }
}
