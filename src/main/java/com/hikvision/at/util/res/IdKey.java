package com.hikvision.at.util.res;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.hikvision.at.idea.Id;
import com.hikvision.os.Parcels;

/**
 * An id-typed key.
 */
public final class IdKey implements Parcelable {

    /**
     * The parcel creator.
     */
    @NonNull
    public static final Creator<IdKey> CREATOR = new Creator<IdKey>() {

        @Override
        public IdKey createFromParcel(@NonNull Parcel in) {
            return new IdKey(in);
        }

        @Override
        public IdKey[] newArray(int size) {
            return new IdKey[size];
        }

    };

    /**
     * The id.
     */
    @NonNull
    private final Id mId;

    /**
     * Initializes a new instance of id key.
     *
     * @param id the id.
     */
    private IdKey(@NonNull Id id) {
        mId = id;
    }

    /**
     * Creates and initializes an id key from the specified parcel.
     *
     * @param in the parcel.
     */
    private IdKey(@NonNull Parcel in) {
        // Reads back the single value that writeToParcel writes. It uses the class loader of Id so
        // that the concrete class of the id can be resolved when unparceling.
        mId = (Id) Parcels.readParcelableValue(in, Id.class.getClassLoader());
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
        // Writes only the id, so the parcel constructor must read exactly this one value back.
        Parcels.writeParcelableValue(dest, mId);
    }

    /**
     * Returns the id.
     *
     * @return the id.
     */
    @NonNull
    public Id getId() {
        return mId;
    }

    /**
     * Returns an id key based on the specified id.
     *
     * @param id the id.
     * @return an id key based on {@code id}.
     */
    @NonNull
    public static IdKey of(@NonNull Id id) {
        // Each call creates a new key. equals is not overridden, so two keys built from the same
        // id are not equal to each other.
        return new IdKey(id);
    }

    /**
     * Returns whether {@code value} is valid as an key value.
     *
     * @param value the key value.
     * @return {@code true} if {@code value} is valid to be an id key. Otherwise {@code false}.
     */
    static boolean isValid(@NonNull Object value) {
        return value instanceof Id;
    }

    /**
     * Returns a id key instance by specified value.
     * <p>The value must valid as an id key, {@link #isValid(Object)} should return {@code true}.
     *
     * @param value the id key value.
     * @return an id-typed key instance by {@code value}.
     */
    @NonNull
    static IdKey of(@NonNull Object value) {
        // Accepts exactly the values that isValid accepts. Any other value, such as one that is
        // not an Id, ends in an IllegalArgumentException that names the value.
        if (value instanceof Id) {
            return of((Id) value);
        }
        throw new IllegalArgumentException(value + " cannot be a valid key.");
    }

}
