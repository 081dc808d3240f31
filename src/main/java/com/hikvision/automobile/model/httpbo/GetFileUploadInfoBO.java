/*
 * Parses the envelope, then reads from data a file name, a host and a fixed set of three upload
 * form parameters.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GetFileUploadInfoBO extends BaseHttpBO {

    private String mFileName;
    private String mHost;
    private Map<String, String> mParamsMap;

    public String getFileName() {
        return mFileName;
    }

    public String getHost() {
        return mHost;
    }

    public Map<String, String> getParamsMap() {
        return mParamsMap;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if (isSuccess && mData != null) {
            mFileName = mData.getString("fileName");
            mHost = mData.getString("host");
            JSONObject paramObj = mData.getJSONObject("paramsMap");
            // A new map is built on each successful resolve. It holds only OSSAccessKeyId,
            // Signature and policy taken from data.paramsMap, so any other keys there are dropped.
            // A key missing inside paramsMap is still put, with a null value.
            mParamsMap = new HashMap<>();
            mParamsMap.put("OSSAccessKeyId", paramObj.getString("OSSAccessKeyId"));
            mParamsMap.put("Signature", paramObj.getString("Signature"));
            mParamsMap.put("policy", paramObj.getString("policy"));
        }
    }
}
