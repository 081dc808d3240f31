/*
 * Builds the remote snapshot list from a successful response's "list" array. Each entry is handed
 * to TakePhotoRemoteBO as a JSONObject, without turning it back into text.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

// 远程抓图列表
public class TakePhotoRemoteListBO extends BaseHttpBO {
    private List<TakePhotoRemoteBO> mPhotoList;

    public List<TakePhotoRemoteBO> getPhotoList() {
        return mPhotoList;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if (isSuccess && mData != null) {
            JSONArray arr = mData.getJSONArray("list");
            // When "list" is missing or empty, mPhotoList stays null, so callers must check for
            // null.
            if (arr != null && arr.size() > 0) {
                mPhotoList = new ArrayList<>();
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject jsonObject = arr.getJSONObject(i);
                    mPhotoList.add(new TakePhotoRemoteBO().resolve(jsonObject));
                }
            }
        }
    }
}
