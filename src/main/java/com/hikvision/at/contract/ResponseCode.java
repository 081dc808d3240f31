/*
 * A parcelable value that wraps a Code and is compared by that Code; isOk tells whether it equals
 * the code built from "success".
 */
package com.hikvision.at.contract;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.at.idea.Code;
import com.hikvision.util.Objects;

public final class ResponseCode implements Parcelable {

    @NonNull
    public static final Parcelable.Creator<ResponseCode> CREATOR = new Parcelable.Creator<ResponseCode>() {

        @Override
        public ResponseCode createFromParcel(Parcel in) {
            return new ResponseCode(in);
        }

        @Override
        public ResponseCode[] newArray(int size) {
            return new ResponseCode[size];
        }

    };

    /**
     * Built during class initialization through of(String), which goes through Code.of; isOk
     * compares against this instance.
     */
    @NonNull
    private static final ResponseCode OK = of("success");

    @NonNull
    private final Code mValue;

    private ResponseCode(@NonNull Code value) {
        this.mValue = Objects.requireNonNull(value);
    }

    /**
     * Reads what writeToParcel wrote with writeParcelable, so the two must stay in step.
     */
    private ResponseCode(Parcel in) {
        this.mValue = in.readParcelable(Code.class.getClassLoader());
    }

    /**
     * Instances built separately from equal Code values are equal, which lets isOk compare against
     * the shared OK instance.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof ResponseCode
                && mValue.equals(((ResponseCode) obj).mValue);
    }

    @Override
    public int hashCode() {
        // Adds 17 to the Code's hash, so equal codes keep equal hashes; int overflow simply wraps
        // around.
        int result = 17;
        result += mValue.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return mValue.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mValue, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isOk() {
        return equals(OK);
    }

    @NonNull
    public static ResponseCode of(@NonNull Code value) {
        return new ResponseCode(value);
    }

    @NonNull
    public static ResponseCode of(@NonNull String value) {
        return of(Code.of(value));
    }

}
