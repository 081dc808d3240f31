package com.hikvision.at.http;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.hikvision.util.Collections;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public final class HttpParam implements Parcelable {
    @NonNull
    public static final Creator<HttpParam> CREATOR = new Creator<HttpParam>() {
        @Override
        public HttpParam createFromParcel(@NonNull Parcel in) {
            return new HttpParam(in);
        }

        @Override
        public HttpParam[] newArray(int size) {
            return new HttpParam[size];
        }
    };

    /**
     * Shared instance returned by empty(). It starts with no entries.
     */
    private static final HttpParam EMPTY = new HttpParam(Collections.emptyMap());

    @NonNull
    private final Map<String, Object> mMap;

    /**
     * Create {@code HttpParam} with given {@link Map value map}.
     *
     * @param map Parameter map.
     */
    private HttpParam(@NonNull Map<String, Object> map) {
        mMap = map;
    }

    private HttpParam(@NonNull Parcel in) {
        // Reads what writeToParcel wrote and wraps the result as unmodifiable, just as ofMap does.
        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = (HashMap<String, Object>) in.readHashMap(getClass().getClassLoader());
        mMap = Collections.unmodifiableMap(map);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Values must be types that Parcel.writeMap supports, or writing fails at runtime.
        dest.writeMap(mMap);
    }

    /**
     * Return parameters map {@code Map<String,Object>}.
     *
     * @return Parameters map.
     */
    @NonNull
    public Map<String, Object> asMap() {
        return mMap;
    }

    /**
     * Create {@code HttpParam} with given {@link Map value map}.
     *
     * @param map Parameter map {@code Map}.
     *
     * @return The {@code HttpParam}.
     */
    @NonNull
    static HttpParam ofMap(@NonNull Map<String, Object> map) {
        Map<String, Object> unmodifiableMap = Collections.unmodifiableMap(map);
        return new HttpParam(unmodifiableMap);
    }

    /**
     * Create {@code HttpParam} with empty value.
     *
     * @return Empty {@code HttpParam}.
     */
    @NonNull
    static HttpParam empty() {
        return EMPTY;
    }

}
