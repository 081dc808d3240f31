/*
 * Wraps the data part of a response as a string that can be parceled and read either as text or as
 * a fastjson JSONObject.
 */
package com.hikvision.at.contract;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.os.Parcels;
import com.hikvision.util.Objects;

public final class ResponseData implements Parcelable {

    @NonNull
    public static final Parcelable.Creator<ResponseData> CREATOR = new Parcelable.Creator<ResponseData>() {

        @NonNull
        @Override
        public ResponseData createFromParcel(@NonNull Parcel in) {
            return new ResponseData(in);
        }

        @Override
        public ResponseData[] newArray(int size) {
            return new ResponseData[size];
        }

    };

    @NonNull
    private final String mValue;

    private ResponseData(@NonNull String value) {
        this.mValue = Objects.requireNonNull(value);
    }

    /**
     * Reads, through Parcels, the string that writeToParcel wrote.
     */
    private ResponseData(@NonNull Parcel in) {
        this.mValue = Parcels.readStringValue(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @CallSuper
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        Parcels.writeStringValue(dest, mValue);
    }

    @Override
    public String toString() {
        return asString();
    }

    @NonNull
    public String asString() {
        return mValue;
    }

    /**
     * Parses the stored text with fastjson on every call, so repeated calls repeat the parse and
     * return separate objects.
     */
    @NonNull
    public JSONObject asJSONObject() {
        return JSON.parseObject(mValue);
    }

    /**
     * Only wraps the source text; no JSON is parsed or checked until asJSONObject is called.
     */
    @NonNull
    static ResponseData parse(@NonNull String source) {
        return new ResponseData(source);
    }

}
