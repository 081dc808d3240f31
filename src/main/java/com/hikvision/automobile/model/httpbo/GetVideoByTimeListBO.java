/*
 * Parses the envelope, reads data.total, and builds a GetVideoByTimeBO for each data.list entry by
 * passing that entry, turned back into JSON text, to its resolve.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class GetVideoByTimeListBO extends BaseHttpBO {

    private int mTotal;
    private List<GetVideoByTimeBO> mVideoList;

    public int getTotal() {
        return mTotal;
    }

    public List<GetVideoByTimeBO> getVideoList() {
        return mVideoList;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if (isSuccess && mData != null) {
            // A missing "total" reads as 0. It is not checked against the list size.
            mTotal = mData.getIntValue("total");
            JSONArray arr = mData.getJSONArray("list");
            // The list stays null, not empty, when the call fails, data is missing, or the list is
            // absent or empty, so callers must check for null.
            if (arr != null && arr.size() > 0) {
                mVideoList = new ArrayList<>();
                for (int i = 0; i < arr.size(); i++) {
                    GetVideoByTimeBO bo = new GetVideoByTimeBO();
                    bo.resolve(arr.getJSONObject(i).toJSONString());
                    mVideoList.add(bo);
                }
            }
        }
    }

}
