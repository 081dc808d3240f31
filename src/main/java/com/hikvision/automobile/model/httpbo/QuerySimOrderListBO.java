/*
 * Builds the SIM order list from a successful response's "list" array and makes the whole list
 * parcelable. Each entry is re-serialized to text and parsed by a fresh QuerySimOrderBO. The
 * parcel form holds only the list, written and read through QuerySimOrderBO's own parcel methods.
 */
package com.hikvision.automobile.model.httpbo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class QuerySimOrderListBO extends BaseHttpBO implements Parcelable {
    private List<QuerySimOrderBO> mOrderList;

    public List<QuerySimOrderBO> getOrderList() {
        return mOrderList;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if (isSuccess && mData != null) {
            JSONArray arr = mData.getJSONArray("list");
            // An absent or empty array leaves mOrderList null instead of an empty list.
            if (arr != null && arr.size() > 0) {
                mOrderList = new ArrayList<>();
                for (int i = 0; i < arr.size(); i++) {
                    QuerySimOrderBO bo = new QuerySimOrderBO();
                    JSONObject jsonObject = arr.getJSONObject(i);
                    bo.resolve(jsonObject.toJSONString());
                    mOrderList.add(bo);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records a null list as a null marker and writes each element with its own
        // writeToParcel, so every element must be a QuerySimOrderBO.
        dest.writeTypedList(this.mOrderList);
    }

    public QuerySimOrderListBO() {
    }

    protected QuerySimOrderListBO(Parcel in) {
        // A list that was null when written comes back as null. Otherwise each element is rebuilt
        // through QuerySimOrderBO.CREATOR in the order it was written.
        this.mOrderList = in.createTypedArrayList(QuerySimOrderBO.CREATOR);
    }

    public static final Parcelable.Creator<QuerySimOrderListBO> CREATOR = new Parcelable.Creator<QuerySimOrderListBO>() {
        @Override
        public QuerySimOrderListBO createFromParcel(Parcel source) {
            return new QuerySimOrderListBO(source);
        }

        @Override
        public QuerySimOrderListBO[] newArray(int size) {
            return new QuerySimOrderListBO[size];
        }
    };
}
