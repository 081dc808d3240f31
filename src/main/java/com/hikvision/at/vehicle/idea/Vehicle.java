/*
 * Defines a parcelable vehicle that holds no fields. Instances come from Vehicle.builder() and
 * then build(). Parceling writes nothing and reads nothing, so a round trip through a parcel
 * yields a new, empty vehicle.
 */
package com.hikvision.at.vehicle.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

/**
 * A vehicle.
 */
public final class Vehicle implements Parcelable {

    /**
     * The parcel creator.
     */
    @NonNull
    public static final Creator<Vehicle> CREATOR = new Creator<Vehicle>() {

        @Override
        public Vehicle createFromParcel(@NonNull Parcel in) {
            return new Vehicle(in);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }

    };

    private Vehicle(@NonNull Builder source) {
    }

    /**
     * Reads nothing, to match writeToParcel, which writes nothing; this keeps the parcel's read
     * position aligned for whatever follows.
     */
    private Vehicle(@NonNull Parcel in) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @CallSuper
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The package-private constructor means callers outside this package must obtain builders
     * through Vehicle.builder().
     */
    public static final class Builder implements com.hikvision.lang.Builder<Vehicle> {
        Builder() {
        }

        @NonNull
        @Override
        public Vehicle build() {
            return new Vehicle(this);
        }
    }

}
