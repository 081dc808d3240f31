/*
 * Pairs an origin and a destination Location with an optional, non-negative length between them,
 * and can be parcelled. The length is absent when the path is built by the two-argument of. In
 * that case getLength throws, while optLength and toGetLength expose the absence. equals and
 * hashCode both go through significantField, which is built from origin, destination and length,
 * so the two methods stay consistent.
 */
package com.hikvision.at.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.SignificantField;
import com.hikvision.lang.SignificantFields;
import com.hikvision.measure.Length;
import com.hikvision.os.ParcelReader;
import com.hikvision.os.ParcelWriter;
import com.hikvision.os.Parcels;
import com.hikvision.util.Exceptions;
import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

/**
 * 一条直线.
 */
public final class Path implements Parcelable {

    @NonNull
    public static final Creator<Path> CREATOR = new Creator<Path>() {

        @Override
        public Path createFromParcel(@NonNull Parcel in) {
            return new Path(in);
        }

        @Override
        public Path[] newArray(int size) {
            return new Path[size];
        }
    };

    @NonNull
    private final Location mOrigin;
    @NonNull
    private final Location mDestination;
    @Nullable
    private final Length mLength;

    /**
     * @param origin      {@link #getOrigin()}.
     * @param destination {@link #getDestination()}.
     * @param length      two point length.
     */
    private Path(@NonNull Location origin, @NonNull Location destination,
                  @Nullable Length length) {

        mOrigin = origin;
        mDestination = destination;
        mLength = length;
    }

    private Path(@NonNull Parcel in) {

        // Origin, destination and the nullable length are read in the order writeToParcel writes
        // them. The length uses readParcelable because it may be null.
        final ParcelReader reader = Parcels.readerOf(this, in);
        mOrigin = (Location) reader.readParcelableValue();
        mDestination = (Location) reader.readParcelableValue();
        mLength = (Length) reader.readParcelable();
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    @CallSuper
    public void writeToParcel(@NonNull Parcel dest, int flags) {

        final ParcelWriter writer = Parcels.writerOf(this, dest);
        writer.writeParcelableValue(mOrigin);
        writer.writeParcelableValue(mDestination);
        writer.writeParcelable(mLength);
    }

    @Override
    public boolean equals(@Nullable Object obj) {

        return (this == obj) || ((obj instanceof Path) && (significantField().equals(
                ((Path) obj).significantField())));
    }

    @Override
    public int hashCode() {

        return significantField().hashCode();
    }


    @Override
    public String toString() {

        // No separators are added, so the output reads like "origin=…destination=…length=…", and
        // the length part appears only when a length is present.
        final StringBuilder builder = new StringBuilder();
        builder.append("origin=").append(mOrigin);
        builder.append("destination=").append(mDestination);
        for (Length length : optLength().ifPresent()) {
            builder.append("length=").append(length);
        }
        return builder.toString();
    }

    @NonNull
    public Location getOrigin() {

        return mOrigin;
    }

    /**
     * @return {@link Location#getLatLng()}
     */
    @NonNull
    public GpsLatLng getOriginLatLng() {

        return mOrigin.getLatLng();
    }

    @NonNull
    public Location getDestination() {

        return mDestination;
    }

    /**
     * @return {@link Location#getLatLng()}
     */
    @NonNull
    public GpsLatLng getDestinationLatLng() {

        return mDestination.getLatLng();
    }

    /**
     * @return {@code two point length}
     * @see #optLength()
     */
    @NonNull
    public Length getLength() {

        // When no length was given, this throws a NullPointerException whose message embeds
        // toString(), so both endpoints show up in the error.
        return optLength().orThrowFrom(Exceptions.toSupplyNullPointerException("Distance is not present " +
                "witch in path:" + this));
    }

    @NonNull
    public Optional<Length> optLength() {

        return Optionals.optional(mLength);
    }

    @NonNull
    private SignificantField significantField() {

        return SignificantFields.significantFieldWith(mOrigin, mDestination, mLength);
    }

    /**
     * @param origin      source location.
     * @param destination target location.
     */
    @NonNull
    public static Path of(@NonNull Location origin, @NonNull Location destination) {

        return new Path(origin, destination, null);
    }

    /**
     * @param origin      source location.
     * @param destination target location.
     * @param length      path length from source location to target location.
     * @return a path.
     */
    @NonNull
    public static Path of(@NonNull Location origin, @NonNull Location destination,
                           @NonNull Length length) {

        // Only negative lengths are rejected; Length.ZERO itself is accepted, for example for a
        // path whose two ends coincide.
        if (length.makeComparison().isLessThan(Length.ZERO)) {
            throw new IllegalArgumentException("Length should not less than " + Length.ZERO);
        }
        return new Path(origin, destination, length);
    }

    @NonNull
    public static CompositeFunction<Path, Length> toGetLength() {

        return new DefaultFunction<Path, Length>() {

            @Override
            @Nullable
            protected Length applyValue(@NonNull Path path) {
                // The field is returned directly, so paths created without a length yield null
                // here rather than an exception.
                return path.mLength;
            }
        };
    }
}
