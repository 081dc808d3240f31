/*
 * Parses a message-page envelope into a total, a lastId and a list of GetMessageBO, and can also
 * be passed as a Parcelable. resolve reads data after the base envelope parse has run.
 * writeToParcel and the Parcel constructor copy the total, the lastId and the list in that order,
 * with each message parceled through GetMessageBO's own methods.
 */
package com.hikvision.automobile.model.httpbo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class GetMessageListBO extends BaseHttpBO implements Parcelable {
    private int mTotal;
    private long mLastId;
    private List<GetMessageBO> mMessageList;

    public int getTotal() {
        return mTotal;
    }

    public long getLastId() {
        return mLastId;
    }

    public List<GetMessageBO> getMessageList() {
        return mMessageList;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if (isSuccess && mData != null) {
            // "total" and "lastId" read as 0 when missing.
            mTotal = mData.getIntValue("total");
            mLastId = mData.getLongValue("lastId");
            JSONArray arr = mData.getJSONArray("list");
            // The list stays null, not empty, when the call fails, data is missing, or the list is
            // absent or empty, so callers must check for null.
            if (arr != null && arr.size() > 0) {
                mMessageList = new ArrayList<>();
                for (int i = 0; i < arr.size(); i++) {
                    GetMessageBO bo = new GetMessageBO();
                    bo.resolve(arr.getJSONObject(i).toJSONString());
                    mMessageList.add(bo);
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
        dest.writeInt(this.mTotal);
        dest.writeLong(this.mLastId);
        // writeTypedList writes a marker for a null list, and createTypedArrayList then returns
        // null, so a null list comes back as null after the round trip.
        dest.writeTypedList(this.mMessageList);
    }

    public GetMessageListBO() {
    }

    /**
     * Reads in the same order as writeToParcel; code, msg, success and data are not parceled and
     * come back at their defaults.
     */
    protected GetMessageListBO(Parcel in) {
        this.mTotal = in.readInt();
        this.mLastId = in.readLong();
        this.mMessageList = in.createTypedArrayList(GetMessageBO.CREATOR);
    }

    public static final Parcelable.Creator<GetMessageListBO> CREATOR = new Parcelable.Creator<GetMessageListBO>() {
        @Override
        public GetMessageListBO createFromParcel(Parcel source) {
            return new GetMessageListBO(source);
        }

        @Override
        public GetMessageListBO[] newArray(int size) {
            return new GetMessageListBO[size];
        }
    };
}
