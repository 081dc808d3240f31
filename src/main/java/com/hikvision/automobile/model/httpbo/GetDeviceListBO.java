/*
 * Parses the envelope, reads data.total, and builds a GetDeviceBO for each data.list entry by
 * handing that entry, turned back into JSON text, to its own resolve.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class GetDeviceListBO extends BaseHttpBO {

    private int mTotal;
    private List<GetDeviceBO> mDeviceList;

    public int getTotal() {
        return mTotal;
    }

    public List<GetDeviceBO> getDeviceList() {
        return mDeviceList;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if (isSuccess && mData != null) {
            // A missing "total" reads as 0. It is not checked against the list size.
            mTotal = mData.getIntValue("total");
            JSONArray arr = mData.getJSONArray("list");
            // The list stays null, not empty, when the call fails, data is missing, or the list is
            // absent or empty, so callers must check for null before iterating.
            if (arr != null && arr.size() > 0) {
                mDeviceList = new ArrayList<>();
                for (int i = 0; i < arr.size(); i++) {
                    GetDeviceBO bo = new GetDeviceBO();
                    bo.resolve(arr.getJSONObject(i).toJSONString());
                    mDeviceList.add(bo);
                }
            }
        }
    }
}
