/*
 * Extracts a playback URL from mData's "url" key, and only when the base resolve reports success
 * with data present.
 */
package com.hikvision.automobile.model.httpbo;

public class GetVideoUrlBO extends BaseHttpBO {
    private String mUrl;

    public String getUrl() {
        return mUrl;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if (isSuccess && mData != null) {
            mUrl = mData.getString("url");
        }
    }
}
