/*
 * Immutable vehicle record holding an ID, VIN, licence plate and three optional descriptive
 * strings, which can travel between Android components as a Parcelable. A Builder collects values
 * and the private constructor enforces the three required ones. The Parcel constructor and
 * writeToParcel use a ParcelReader and ParcelWriter obtained from Parcels and must keep the same
 * six-field order. Optional descriptions are returned wrapped in Optional, and builder(source)
 * starts a builder from an existing instance for making modified copies.
 */
package com.hikvision.at.mc.idea.vehicle;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.at.idea.Id;
import com.hikvision.os.ParcelReader;
import com.hikvision.os.ParcelWriter;
import com.hikvision.os.Parcels;
import com.hikvision.util.Objects;
import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;

public final class VehicleInfo implements Parcelable
{

    private VehicleInfo(@NonNull final Builder builder)
    {
        // ID, VIN and licence plate pass through requireNonNull; the three descriptions are
        // optional and copied as given, possibly null.
        mId = Objects.requireNonNull(builder.mId);
        mVin = Objects.requireNonNull(builder.mVin);
        mLicensePlate = Objects
                .requireNonNull(builder.mLicensePlate);
        mModelDescription = builder.mModelDescription;
        mBrandDescription = builder.mBrandDescription;
        mColorDescription = builder.mColorDescription;
    }

    private VehicleInfo(@NonNull final Parcel in)
    {
        // Reads must follow writeToParcel's order: ID, VIN, plate, then model, brand and colour
        // descriptions. The Value variants pair with the required fields and the plain readString
        // with the nullable ones.
        final ParcelReader reader = Parcels.readerOf(this, in);
        mId = reader.readParcelableValue();
        mVin = reader.readStringValue();
        mLicensePlate = reader.readStringValue();
        mModelDescription = reader.readString();
        mBrandDescription = reader.readString();
        mColorDescription = reader.readString();
    }

    @Override
    public int describeContents()
    {
        // No file descriptors or other special objects are included in the flattened form.
        return 0;
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        // The writer order defines the layout the Parcel constructor relies on; adding a field
        // means appending it on both sides at the same position.
        final ParcelWriter writer = Parcels.writerOf(this, dest);
        writer.writeParcelableValue(mId);
        writer.writeStringValue(mVin);
        writer.writeStringValue(mLicensePlate);
        writer.writeString(mModelDescription);
        writer.writeString(mBrandDescription);
        writer.writeString(mColorDescription);
    }

    @NonNull
    public Id getId()
    {
        return mId;
    }

    @NonNull
    public String getVin()
    {
        return mVin;
    }

    @NonNull
    public String getLicensePlate()
    {
        return mLicensePlate;
    }

    @NonNull
    public Optional<String> optModelDescription()
    {
        // Empty when no model description was set.
        return Optionals.optional(mModelDescription);
    }

    @NonNull
    public Optional<String> optBrandDescription()
    {
        return Optionals.optional(mBrandDescription);
    }

    @NonNull
    public Optional<String> optColorDescription()
    {
        return Optionals.optional(mColorDescription);
    }

    @NonNull
    public static Builder builder()
    {
        return new Builder();
    }

    @NonNull
    public static Builder builder(@NonNull VehicleInfo source)
    {
        // Copies every field reference from source, so the builder can be changed freely and
        // build() yields a new instance while source stays the same.
        return new Builder(source);
    }

    @NonNull
    public static final Creator<VehicleInfo> CREATOR
            = new Creator<VehicleInfo>()
    {
        @NonNull
        @Override
        public VehicleInfo createFromParcel(@NonNull final Parcel source)
        {
            // Goes through the Parcel constructor rather than the Builder one, so values come
            // straight from the parcel without the requireNonNull checks.
            return new VehicleInfo(source);
        }

        @Override
        public VehicleInfo[] newArray(final int size)
        {
            return new VehicleInfo[size];
        }
    };

    @NonNull
    private final Id mId;
    @NonNull
    private final String mVin;
    @NonNull
    private final String mLicensePlate;
    @Nullable
    private final String mModelDescription;
    @Nullable
    private final String mBrandDescription;
    @Nullable
    private final String mColorDescription;

    /**
     * Holds values before building. All fields start null and every setter accepts null, so a
     * missing ID, VIN or plate only shows up when build() reaches the VehicleInfo constructor.
     */
    public static final class Builder implements
            com.hikvision.lang.Builder<VehicleInfo>
    {
        Builder()
        {
        }

        Builder(@NonNull final VehicleInfo vehicleInfo)
        {
            mId = vehicleInfo.mId;
            mVin = vehicleInfo.mVin;
            mLicensePlate = vehicleInfo.mLicensePlate;
            mModelDescription = vehicleInfo.mModelDescription;
            mBrandDescription = vehicleInfo.mBrandDescription;
            mColorDescription = vehicleInfo.mColorDescription;
        }

        @Override
        @NonNull
        public VehicleInfo build()
        {
            return new VehicleInfo(this);
        }

        @NonNull
        public Builder id(@Nullable final Id id)
        {
            mId = id;
            return this;
        }

        @NonNull
        public Builder vin(@Nullable final String vin)
        {
            mVin = vin;
            return this;
        }

        @NonNull
        public Builder licensePlate(@Nullable final String licensePlate)
        {
            mLicensePlate = licensePlate;
            return this;
        }

        @NonNull
        public Builder modelDescription(@Nullable final String modelDescription)
        {
            // Passing null clears a previously set description, making optModelDescription empty.
            mModelDescription = modelDescription;
            return this;
        }

        @NonNull
        public Builder brandDescription(@Nullable final String brandDescription)
        {
            mBrandDescription = brandDescription;
            return this;
        }

        @NonNull
        public Builder colorDescription(@Nullable final String colorDescription)
        {
            mColorDescription = colorDescription;
            return this;
        }

        @Nullable
        private Id mId;
        @Nullable
        private String mVin;
        @Nullable
        private String mLicensePlate;
        @Nullable
        private String mModelDescription;
        @Nullable
        private String mBrandDescription;
        @Nullable
        private String mColorDescription;
    }
}
