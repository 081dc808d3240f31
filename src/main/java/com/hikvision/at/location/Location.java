/*
 * Holds an immutable named point: a name, an address, a required GpsLatLng and an optional
 * altitude Length, which can be parcelled and used wherever ILatLng is expected. The of factories
 * leave the altitude unset, and they default name and address to "" when only coordinates are
 * given. The Builder can set every field and can be seeded from an existing location to derive a
 * changed copy. On build it checks that a latLng was set. Latitude and longitude calls are
 * delegated to the wrapped GpsLatLng.
 */
package com.hikvision.at.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.measure.ILatLng;
import com.hikvision.measure.Length;
import com.hikvision.os.ParcelReader;
import com.hikvision.os.ParcelWriter;
import com.hikvision.os.Parcels;
import com.hikvision.util.Objects;
import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

/**
 * 一个点.
 */
public final class Location implements Parcelable, ILatLng {

    @NonNull
    public static final Creator<Location> CREATOR = new Creator<Location>() {

        @Override
        public Location createFromParcel(@NonNull Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    @NonNull
    private final String mName;
    @NonNull
    private final String mAddress;
    @NonNull
    private final GpsLatLng mLatLng;
    @Nullable
    private final Length mAltitude;

    /**
     * @param name    源地点名称.
     * @param address 源址方式.
     * @param latLng  源地点经纬度.
     */
    private Location(@NonNull String name, @NonNull String address, @NonNull GpsLatLng latLng) {

        mName = name;
        mAddress = address;
        mLatLng = latLng;
        // The direct factories never carry an altitude; only the Builder path can set one.
        mAltitude = null;
    }

    private Location(@NonNull Builder source) {

        mName = source.mName;
        mAddress = source.mAddress;
        // A builder that never received latLng(...) fails here, so a set latLng is the only
        // precondition of build().
        mLatLng = Objects.requireNonNull(source.mLatLng);
        mAltitude = source.mAltitude;
    }

    private Location(@NonNull Parcel in) {

        // Fields are read in the same order writeToParcel writes them: name, address, latLng, then
        // altitude. Altitude uses plain readParcelable because it may be null, while the required
        // fields use the Value variants.
        final ParcelReader reader = Parcels.readerOf(this, in);
        mName = reader.readStringValue();
        mAddress = reader.readStringValue();
        mLatLng = (GpsLatLng) reader.readParcelableValue();
        mAltitude = (Length) reader.readParcelable();
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    @CallSuper
    public void writeToParcel(@NonNull Parcel dest, int flags) {

        final ParcelWriter writer = Parcels.writerOf(this, dest);
        writer.writeStringValue(mName);
        writer.writeStringValue(mAddress);
        writer.writeParcelableValue(mLatLng);
        writer.writeParcelable(mAltitude);
    }

    @Override
    public double getLatitude() {

        return mLatLng.getLatitude();
    }

    @Override
    public double getLongitude() {

        return mLatLng.getLongitude();
    }

    @NonNull
    public String getName() {

        return mName;
    }

    @NonNull
    public String getAddress() {

        return mAddress;
    }

    @NonNull
    public GpsLatLng getLatLng() {

        return mLatLng;
    }

    @NonNull
    public Length getAltitude() {

        // Unlike optAltitude, this is meant for callers that know an altitude is present;
        // locations made by of(...) never have one.
        return optAltitude().get();
    }

    @NonNull
    public Optional<Length> optAltitude() {

        return (Optionals.optional(mAltitude));
    }

    @NonNull
    public static Parcelable.Creator<Location> getCREATOR() {

        return CREATOR;
    }

    /**
     * @param latLng 经纬度.
     * @return {@link Location}.
     */
    @NonNull
    public static Location of(@NonNull GpsLatLng latLng) {

        // Empty strings, not null, stand for a missing name and address, which keeps both getters
        // non-null.
        return of("", "", latLng);
    }

    /**
     * @param name    {@link #getName()}
     * @param address {@link #getAddress()}
     * @param latLng  {@link #getLatLng()}
     */
    @NonNull
    public static Location of(@NonNull String name, @NonNull String address,
                              @NonNull GpsLatLng latLng) {

        return new Location(name, address, latLng);
    }

    @NonNull
    public static Builder builder() {

        return new Builder();
    }

    @NonNull
    public static Builder builder(@NonNull Location source) {

        Objects.requireNonNull(source, "source");
        return new Builder(source);
    }

    @NonNull
    public static CompositeFunction<Location, GpsLatLng> toGetLatLng() {

        return new DefaultFunction<Location, GpsLatLng>() {

            @Override
            @Nullable
            protected GpsLatLng applyValue(@NonNull Location location) {
                // This returns the location's own GpsLatLng instance.
                return location.getLatLng();
            }
        };
    }

    public static final class Builder implements com.hikvision.lang.Builder<Location> {

        @NonNull
        private String mName;
        @NonNull
        private String mAddress;
        @Nullable
        private GpsLatLng mLatLng;
        @Nullable
        private Length mAltitude;

        Builder() {
            mName = "";
            mAddress = "";
        }

        /**
         * All four fields are copied, so builder(loc).name("x").build() yields a new location with
         * loc's address, latLng and altitude, while loc itself stays unchanged.
         */
        Builder(@NonNull Location source) {

            mName = source.mName;
            mAddress = source.mAddress;
            mLatLng = source.mLatLng;
            mAltitude = source.mAltitude;
        }

        @Override
        @NonNull
        public Location build() {
            return new Location(this);
        }

        /**
         * @param name {@link #mName}
         */
        @NonNull
        public Builder name(@NonNull String name) {

            mName = name;
            return this;
        }

        /**
         * @param address {@link #mAddress}
         */
        @NonNull
        public Builder address(@NonNull String address) {

            mAddress = address;
            return this;
        }

        /**
         * @param latLng {@link #mLatLng}
         */
        @NonNull
        public Builder latLng(@NonNull GpsLatLng latLng) {

            mLatLng = latLng;
            return this;
        }

        /**
         * @param altitude {@link #mAltitude}
         */
        @NonNull
        public Builder altitude(@NonNull Length altitude) {

            mAltitude = altitude;
            return this;
        }

        @NonNull
        public static CompositeFunction<Length, Builder> toMutateAltitude(Builder builder) {

            return new DefaultFunction<Length, Builder>() {

                @Override
                @Nullable
                protected Builder applyValue(@NonNull Length altitude) {
                    // This mutates and returns the builder captured by the function, so applying
                    // it twice leaves only the second altitude.
                    return builder.altitude(altitude);
                }
            };
        }
    }
}
