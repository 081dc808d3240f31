/*
 * Parses the envelope, reads data.total, and builds a GetImageRemoteBO for each data.list entry by
 * passing that entry, turned back into JSON text, to its resolve.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class GetImageListRemoteBO extends BaseHttpBO {

    private int mTotal;
    private List<GetImageRemoteBO> mImageList;

    public int getTotal() {
        return mTotal;
    }

    public List<GetImageRemoteBO> getImageList() {
        return mImageList;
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
                mImageList = new ArrayList<>();
                for (int i = 0; i < arr.size(); i++) {
                    GetImageRemoteBO bo = new GetImageRemoteBO();
                    bo.resolve(arr.getJSONObject(i).toJSONString());
                    mImageList.add(bo);
                }
            }
        }
    }
}
