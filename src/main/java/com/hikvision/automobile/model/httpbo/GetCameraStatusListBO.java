/*
 * Parses the envelope, then turns each entry of data.list into a GetCameraStatusBO.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class GetCameraStatusListBO extends BaseHttpBO {

    private List<GetCameraStatusBO> mCameraStatusList;

    public List<GetCameraStatusBO> getCameraStatusList() {
        return mCameraStatusList;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        // The list stays null, not empty, when the call failed or data is missing, and also when
        // the list is absent or empty, so callers must check for null.
        if (isSuccess && mData != null) {
            JSONArray arr = mData.getJSONArray("list");
            if (arr != null && arr.size() > 0) {
                mCameraStatusList = new ArrayList<>();
                for (int i = 0; i < arr.size(); i++) {
                    GetCameraStatusBO bo = new GetCameraStatusBO();
                    // Each entry is turned back into a JSON string because the item's resolve
                    // takes text, not an object.
                    bo.resolve(arr.getJSONObject(i).toJSONString());
                    mCameraStatusList.add(bo);
                }
            }
        }
    }
}
