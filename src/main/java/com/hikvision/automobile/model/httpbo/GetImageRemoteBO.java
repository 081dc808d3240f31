/*
 * Holds one remote image's name, thumbnail address, time string and size, read from a single list
 * entry.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class GetImageRemoteBO extends BaseHttpBO {

    private String mName;
    private String mThmUrl;
    private String mTime;
    private int mSize;

    public String getName() {
        return mName;
    }

    public String getThmUrl() {
        return mThmUrl;
    }

    public String getTime() {
        return mTime;
    }

    public int getSize() {
        return mSize;
    }

    @Override
    public void resolve(String result) {
        // Reads top-level keys rather than an envelope, because GetImageListRemoteBO passes in one
        // entry at a time. The base fields stay unset, and a null parse keeps the previous values.
        JSONObject resultObj = JSON.parseObject(result);
        if (resultObj != null) {
            mName = resultObj.getString("name");
            mThmUrl = resultObj.getString("thmUrl");
            mTime = resultObj.getString("time");
            // A missing "size" reads as 0.
            mSize = resultObj.getIntValue("size");
        }
    }
}
