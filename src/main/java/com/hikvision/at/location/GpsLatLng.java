/*
 * Holds an immutable latitude and longitude pair that can be parcelled and compared. Instances
 * come only from of, which passes both values through com.hikvision.math.Math.normal. Equality
 * uses that class's isEqual for each coordinate rather than ==, and the hash adds the two
 * coordinate hashes.
 */
package com.hikvision.at.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.hikvision.measure.ILatLng;
import com.hikvision.os.Parcels;
import com.hikvision.util.Objects;

/**
 * 经纬度.
 */
public final class GpsLatLng implements Parcelable, ILatLng {

    @NonNull
    public static final Creator<GpsLatLng> CREATOR = new Creator<GpsLatLng>() {

        @Override
        public GpsLatLng createFromParcel(@NonNull Parcel in) {
            return new GpsLatLng(in);
        }

        @Override
        public GpsLatLng[] newArray(int size) {
            return new GpsLatLng[size];
        }
    };

    private static final double MAX_LATITUDE = 90D;
    private static final double MIN_LATITUDE = -MAX_LATITUDE;
    private static final double MAX_LONGITUDE = 180D;
    private static final double MIN_LONGITUDE = -MAX_LONGITUDE;

    private final double mLatitude;
    private final double mLongitude;

    /**
     * @param latitude  纬度
     * @param longitude 经度
     */
    private GpsLatLng(@FloatRange(from = MIN_LATITUDE, to = MAX_LATITUDE) double latitude,
                      @FloatRange(from = MIN_LONGITUDE, to = MAX_LONGITUDE) double longitude) {

        mLatitude = com.hikvision.math.Math.normal(latitude);
        mLongitude = com.hikvision.math.Math.normal(longitude);
    }

    private GpsLatLng(@NonNull Parcel in) {

        // Latitude is read before longitude, the same order in which writeToParcel writes them;
        // swapping either side would transpose the coordinates.
        mLatitude = Parcels.readDoubleValue(in);
        mLongitude = Parcels.readDoubleValue(in);
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    @CallSuper
    public void writeToParcel(@NonNull Parcel dest, int flags) {

        Parcels.writeDoubleValue(dest, mLatitude);
        Parcels.writeDoubleValue(dest, mLongitude);
    }

    @Override
    public boolean equals(Object obj) {

        return (this == obj) || ((obj instanceof GpsLatLng) &&
                ((com.hikvision.math.Math.isEqual(mLatitude, ((GpsLatLng) obj).mLatitude)) &&
                        (com.hikvision.math.Math.isEqual(mLongitude, ((GpsLatLng) obj).mLongitude))));
    }

    @Override
    public int hashCode() {

        // Because the two hashes are added, a point and its swapped twin, such as (10, 20) and
        // (20, 10), share a hash; equals still tells them apart.
        return 17 + Objects.hashCode(mLatitude) + Objects.hashCode(mLongitude);
    }

    @Override
    public double getLatitude() {

        return mLatitude;
    }

    @Override
    public double getLongitude() {

        return mLongitude;
    }

    @NonNull
    public static GpsLatLng of(@FloatRange(from = MIN_LATITUDE, to = MAX_LATITUDE) double latitude,
                               @FloatRange(from = MIN_LONGITUDE, to = MAX_LONGITUDE) double longitude) {

        return new GpsLatLng(latitude, longitude);
    }
}
