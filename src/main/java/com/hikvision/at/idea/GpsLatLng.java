/*
 * An immutable Parcelable latitude and longitude pair exposed through ILatLng. Values created
 * through of pass through Math.normal, while values from a Parcel are kept exactly as they were
 * written. Two instances are equal when Math.isEqual holds for both coordinates.
 */
package com.hikvision.at.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.hikvision.math.Math;
import com.hikvision.measure.ILatLng;
import com.hikvision.os.Parcels;
import com.hikvision.util.Objects;

/**
 * 该类描述了 GPS 模块采集的经纬度数据。
 */
@Deprecated
public final class GpsLatLng implements Parcelable, ILatLng {
    private static final double MAX_LATITUDE = 90d;
    private static final double MIN_LATITUDE = -MAX_LATITUDE;
    private static final double MAX_LONGITUDE = 180d;
    private static final double MIN_LONGITUDE = -MAX_LONGITUDE;

    @NonNull public static final Parcelable.Creator<GpsLatLng> CREATOR = new Creator<GpsLatLng>() {
        @Override public GpsLatLng createFromParcel(@NonNull Parcel in) {
            return new GpsLatLng(in);
        }

        @Override public GpsLatLng[] newArray(int size) {
            return new GpsLatLng[size];
        }
    };

    private final double mLatitude;
    private final double mLongitude;

    private GpsLatLng(double latitude, double longitude) {
        mLatitude = Math.normal(latitude);
        mLongitude = Math.normal(longitude);
    }

    private GpsLatLng(@NonNull Parcel in) {
        // Reads latitude then longitude, the order writeToParcel writes them.
        mLatitude = Parcels.readDoubleValue(in);
        mLongitude = Parcels.readDoubleValue(in);
    }

    @Override public int describeContents() {
        return 0;
    }

    @CallSuper @Override public void writeToParcel(@NonNull Parcel dest, int flags) {
        Parcels.writeDoubleValue(dest, mLatitude);
        Parcels.writeDoubleValue(dest, mLongitude);
    }

    @Override public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof GpsLatLng) {
            GpsLatLng other = (GpsLatLng) obj;
            return Math.isEqual(mLatitude, other.mLatitude)
                && Math.isEqual(mLongitude, other.mLongitude);
        }
        return false;
    }

    @Override public int hashCode() {
        int result = 17;
        // Adds each coordinate's hash to 17, so swapping latitude and longitude gives the same
        // hash.
        result += Objects.hashCode(mLatitude);
        result += Objects.hashCode(mLongitude);
        return result;
    }

    @Override public double getLatitude() {
        return mLatitude;
    }

    @Override public double getLongitude() {
        return mLongitude;
    }

    /**
     * of performs no range check of its own; values outside the annotated ranges reach Math.normal
     * unchanged.
     */
    @NonNull public static GpsLatLng of(
        @FloatRange(from = MIN_LATITUDE, to = MAX_LATITUDE) double latitude,
        @FloatRange(from = MIN_LONGITUDE, to = MAX_LONGITUDE) double longitude
    ) {
        return new GpsLatLng(latitude, longitude);
    }
}
