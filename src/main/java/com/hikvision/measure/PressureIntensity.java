/*
 * Represents a pressure as a BigDecimal of whole pascals, rounded half-up at construction, with
 * factories for pascals and kilopascals and a getter in each unit. Every factory goes through the
 * private BigDecimal constructor. Only the parcel constructor bypasses it, restoring the
 * serialized value unchanged. Equality, hashing and ordering all read the single pascal field, and
 * toValueOfPascals adapts ofPascals for function chains.
 */
package com.hikvision.measure;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.Comparison;
import com.hikvision.math.BigDecimals;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 压强。
 */
public final class PressureIntensity implements Comparable<PressureIntensity>,
        Comparison.Maker<PressureIntensity>, Parcelable {

    /**
     * Decimal places kept in the kilopascal result.
     */
    private static final int SCALE = 3;
    @NonNull
    public static final Creator<PressureIntensity> CREATOR = new Creator<PressureIntensity>() {

        @Override
        public PressureIntensity createFromParcel(@NonNull Parcel in) {
            return new PressureIntensity(in);
        }

        @Override
        public PressureIntensity[] newArray(int size) {
            return new PressureIntensity[size];
        }
    };

    @NonNull
    private static final BigDecimal RADIX = BigDecimal.valueOf(1000);
    @NonNull
    private static final RoundingMode ROUNDING_MODE = RoundingMode.HALF_UP;
    /**
     * Declared after ROUNDING_MODE because the constructor reads it during static initialization.
     */
    @NonNull
    public static final PressureIntensity ZERO = PressureIntensity.ofPascals(0);

    @NonNull
    private final BigDecimal mPascalValue;

    private PressureIntensity(@NonNull BigDecimal pascalValue) {
        // Rounding to scale 0 keeps BigDecimal.equals consistent with compareTo; 0.5 Pa becomes 1
        // Pa.
        mPascalValue = pascalValue.setScale(0, ROUNDING_MODE);
    }

    private PressureIntensity(@NonNull Parcel in) {
        mPascalValue = (BigDecimal) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeSerializable(mPascalValue);
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (o instanceof PressureIntensity) {
            PressureIntensity another = (PressureIntensity) o;
            result = mPascalValue.equals(another.mPascalValue);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Adds the BigDecimal hash to 17; equal instances share scale 0 and therefore share a
        // hash.
        result += mPascalValue.hashCode();
        return result;
    }

    @Override
    public int compareTo(@NonNull PressureIntensity another) {
        return mPascalValue.compareTo(another.mPascalValue);
    }

    @NonNull
    @Override
    public Comparison<PressureIntensity> makeComparison() {
        return Comparison.of(this);
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the whole-pascal value, for example 101325Pa.
        return mPascalValue.toString() + "Pa";
    }

    @NonNull
    public BigDecimal toPascals() {
        return mPascalValue;
    }

    @NonNull
    public BigDecimal toKiloPascals() {
        // Divides by 1000 at three decimal places, so 101325 Pa gives 101.325 kPa.
        return mPascalValue.divide(RADIX, SCALE, ROUNDING_MODE);
    }

    @NonNull
    public static PressureIntensity ofPascals(@NonNull Number pascals) {
        return new PressureIntensity(BigDecimals.bigDecimalOf(pascals));
    }

    @NonNull
    public static PressureIntensity ofKiloPascals(@NonNull Number kiloPascals) {
        // Scales to pascals before rounding, so 101.3254 kPa becomes 101325.4 Pa and is stored as
        // 101325 Pa.
        return new PressureIntensity(BigDecimals.bigDecimalOf(kiloPascals).multiply(RADIX));
    }

    @NonNull
    public static CompositeFunction<Number, PressureIntensity> toValueOfPascals() {
        return new DefaultFunction<Number, PressureIntensity>() {

            @Nullable
            @Override
            public PressureIntensity apply(@Nullable Number pascals) {
                // Overrides apply directly rather than applyValue, returning null for a null input
                // instead of calling ofPascals.
                return pascals == null ? null : PressureIntensity.ofPascals(pascals);
            }
        };
    }
}
