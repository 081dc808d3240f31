/*
 * Turns a paged recording-list response into GetVideoRemoteBO items. Fields are read only when the
 * base resolve leaves isSuccess set and mData non-null, and each "list" entry goes back to JSON
 * text for the element's own resolve.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

// 远程回放录像列表
public class GetVideoListRemoteBO extends BaseHttpBO {
    private int mTotal;
    private List<GetVideoRemoteBO> mVideoList;

    public int getTotal() {
        return mTotal;
    }

    public List<GetVideoRemoteBO> getVideoList() {
        return mVideoList;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if (isSuccess && mData != null) {
            // This is the reported total, not the size of this page's list, and it is 0 if
            // missing.
            mTotal = mData.getIntValue("total");
            JSONArray arr = mData.getJSONArray("list");
            // A missing or empty "list" leaves mVideoList null, so callers must check for null.
            if (arr != null && arr.size() > 0) {
                mVideoList = new ArrayList<GetVideoRemoteBO>();
                for (int i = 0; i < arr.size(); i++) {
                    GetVideoRemoteBO bo = new GetVideoRemoteBO();
                    bo.resolve(arr.getJSONObject(i).toJSONString());
                    mVideoList.add(bo);
                }
            }
        }
    }
}
