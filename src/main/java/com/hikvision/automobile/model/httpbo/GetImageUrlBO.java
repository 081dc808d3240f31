/*
 * Parses the envelope, then keeps an image's name, address, time and size, all as strings read
 * from data.
 */
package com.hikvision.automobile.model.httpbo;

public class GetImageUrlBO extends BaseHttpBO {

    private String mName;
    private String mUrl;
    private String mTime;
    private String mSize;

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTime() {
        return mTime;
    }

    public String getSize() {
        return mSize;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if (isSuccess && mData != null) {
            mName = mData.getString("name");
            mUrl = mData.getString("url");
            mTime = mData.getString("time");
            // The size is kept as the raw string, unlike the int size in GetImageRemoteBO.
            mSize = mData.getString("size");
        }
    }
}
