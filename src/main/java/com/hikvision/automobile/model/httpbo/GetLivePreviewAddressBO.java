/*
 * Parses the envelope and keeps only data.url, which stays null when the call fails or the key is
 * missing.
 */
package com.hikvision.automobile.model.httpbo;

public class GetLivePreviewAddressBO extends BaseHttpBO {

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
