/*
 * Holds one remote snapshot's URL, name, size and time as strings. Unlike the other entries it
 * does not extend BaseHttpBO, and it takes an already-parsed JSON object.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONObject;

public class TakePhotoRemoteBO {
    private String mUrl;
    private String mName;
    private String mSize;
    private String mTime;

    public String getUrl() {
        return mUrl;
    }

    public String getName() {
        return mName;
    }

    public String getSize() {
        return mSize;
    }

    public String getTime() {
        return mTime;
    }

    /**
     * Expects a non-null object and reads it without any check. Returning this lets a caller build
     * and fill an instance in one expression.
     */
    public TakePhotoRemoteBO resolve(JSONObject jsonObject) {
        mUrl = jsonObject.getString("url");
        mName = jsonObject.getString("name");
        mSize = jsonObject.getString("size");
        mTime = jsonObject.getString("time");
        return this;
    }
}
