/*
 * Reads a URL and size from a successful envelope's data object.
 */
package com.hikvision.automobile.model.httpbo;

public class GetVideoUrlByTimeBO extends BaseHttpBO {
    private String mUrl;
    private int mSize;

    public String getUrl() {
        return mUrl;
    }

    public int getSize() {
        return mSize;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if (isSuccess && mData != null) {
            mUrl = mData.getString("url");
            // getInteger returns null for a missing key, so the check maps an absent size to 0
            // instead of failing on unboxing.
            Integer size = mData.getInteger("size");
            mSize = size != null ? size : 0;
        }
    }
}
