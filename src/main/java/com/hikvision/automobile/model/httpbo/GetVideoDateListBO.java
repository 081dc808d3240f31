/*
 * Turns a paged date response into a list of GetVideoDateBO. After the base resolve, it reads
 * fields only if isSuccess is set and mData exists. It then takes the total and re-serializes each
 * "list" entry to text so that GetVideoDateBO.resolve can parse it.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetVideoDateListBO extends BaseHttpBO {
    private int mTotal;
    private List<GetVideoDateBO> mDateList;

    public int getTotal() {
        return mTotal;
    }

    public List<GetVideoDateBO> getDateList() {
        return mDateList;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if (isSuccess && mData != null) {
            // The total comes from the server, not from the list's size, and reads as 0 when the
            // key is absent.
            mTotal = mData.getIntValue("total");
            JSONArray arr = mData.getJSONArray("list");
            // When "list" is missing or empty, mDateList stays null, so callers must check for
            // null before iterating.
            if (arr != null && arr.size() > 0) {
                mDateList = new ArrayList<>();
                for (int i = 0; i < arr.size(); i++) {
                    GetVideoDateBO bo = new GetVideoDateBO();
                    JSONObject jsonObject = arr.getJSONObject(i);
                    bo.resolve(jsonObject.toJSONString());
                    mDateList.add(bo);
                }
            }
        }
    }
}
