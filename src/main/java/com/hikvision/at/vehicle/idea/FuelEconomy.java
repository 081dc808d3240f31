package com.hikvision.at.vehicle.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.Comparison;
import com.hikvision.measure.Length;
import com.hikvision.measure.Volume;
import com.hikvision.os.Parcels;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

import java.math.BigDecimal;

/**
 * Represents the fuel economy of a vehicle using a given fuel type.
 */
public final class FuelEconomy implements Comparable<FuelEconomy>, Comparison.Maker<FuelEconomy>, Parcelable {

    /**
     * The parcel creator.
     */
    @NonNull
    public static final Creator<FuelEconomy> CREATOR = new Creator<FuelEconomy>() {

        @Override
        public FuelEconomy createFromParcel(@NonNull Parcel in) {
            return new FuelEconomy(in);
        }

        @Override
        public FuelEconomy[] newArray(int size) {
            return new FuelEconomy[size];
        }

    };

    /**
     * 100km.
     */
    @NonNull
    private static final Length ONE_HUNDRED_KM = Length.ofKilometers(100);

    /**
     * Zero fuel economy.
     */
    @NonNull
    public static final FuelEconomy ZERO = FuelEconomy.ofPerHundredKm(Volume.ZERO);

    /**
     * The liters per hundred kilometer.
     */
    @NonNull
    private final BigDecimal mLitersPerHundredKm;

    /**
     * Initializes a new instance of {@code FuelEconomy} with specified liters per hundred kilometer.
     *
     * @param litersPerHundredKm the liters per hundred kilometer.
     */
    private FuelEconomy(@NonNull BigDecimal litersPerHundredKm) {
        mLitersPerHundredKm = litersPerHundredKm;
    }

    /**
     * Creates and initializes a fuel economy from the specified parcel.
     *
     * @param in the parcel.
     */
    private FuelEconomy(@NonNull Parcel in) {
        // Reads back the BigDecimal that writeToParcel writes. The read and the write must stay
        // this one matching value.
        mLitersPerHundredKm = (BigDecimal) Parcels.readSerializableValue(in);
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
        Parcels.writeSerializableValue(dest, mLitersPerHundredKm);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        boolean equals;

        if (this == obj) {
            equals = true;
        } else if (obj instanceof FuelEconomy) {
            FuelEconomy other = (FuelEconomy) obj;
            // BigDecimal equality includes scale. For example, 6.5 and 6.50 L/100km are unequal
            // here, although compareTo returns 0 for them.
            equals = mLitersPerHundredKm.equals(other.mLitersPerHundredKm);
        } else {
            equals = false;
        }

        return equals;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int result = 17;

        // The hash is 17 plus the hash of the BigDecimal, so it agrees with equals, scale
        // included.
        result += mLitersPerHundredKm.hashCode();

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // For 6.5 liters this gives "6.5L/100km". The number keeps the scale of its BigDecimal.
        return this.toPerHundredKm() + "L/100km";
    }

    /**
     * Compares this fuel economy with another {@code FuelEconomy}.
     *
     * @return <ul>
     * <li>a value less than 0 if this is less than {@code other}.</li>
     * <li>0 if this is equal to{@code other}.</li>
     * <li>a value greater than 0 if this is greater than {@code other}.</li>
     * </ul>
     */
    @Override
    public int compareTo(@NonNull FuelEconomy other) {
        // A lower value means less fuel over the same distance. This ordering ignores scale,
        // unlike equals.
        return mLitersPerHundredKm.compareTo(other.mLitersPerHundredKm);
    }

    /**
     * Creates a fluent comparison instance of this fuel economy.
     *
     * @return a fluent comparison instance of this fuel economy.
     */
    @NonNull
    @Override
    public Comparison<FuelEconomy> makeComparison() {
        return Comparison.of(this);
    }

    /**
     * Returns the liters per hundred kilometer.
     *
     * @return the liters per hundred kilometer.
     */
    @NonNull
    public BigDecimal toPerHundredKm() {
        return mLitersPerHundredKm;
    }

    /**
     * Returns a fuel economy by specified volume per hundred kilometer.
     * <p>
     * Liters per hundred kilometer (L/100km) is a measure of the volume of fuel an automobile consumed to drive 100 kilometers.
     *
     * @param volume the fuel volume.
     * @return a fuel economy by {@code volume}.
     */
    @NonNull
    public static FuelEconomy ofPerHundredKm(@NonNull Volume volume) {
        // The volume is taken as the amount already consumed over 100 km, and no division by
        // distance happens. For example, 6.5 liters gives 6.5 L/100km.
        return new FuelEconomy(volume.toLiters());
    }

    /**
     * Creates a function to translate volume to a fuel economy in liters per hundred kilometer.
     *
     * @return a function.
     */
    @NonNull
    public static CompositeFunction<Volume, FuelEconomy> toValueOfVolumePerHundredKm() {
        return new DefaultFunction<Volume, FuelEconomy>() {
            @Nullable
            @Override
            public FuelEconomy apply(@Nullable Volume volume) {
                // A null volume passes through as null instead of failing, so the function can be
                // applied to missing volumes.
                return volume == null ? null : ofPerHundredKm(volume);
            }
        };
    }

}
