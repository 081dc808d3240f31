/*
 * Models a volume as a BigDecimal of cubic centimeters, rounded half-up to whole units, with
 * factories and getters for cubic centimeters, cubic meters, milliliters and liters. Larger-unit
 * factories multiply by 1000 per step through smallerUnitOf before the constructor rounds.
 * Larger-unit getters divide by 1000 per step at three decimal places. Milliliters share the
 * stored value with cubic centimeters, liters share it with cubic decimeters, and toValueOfLiters
 * adapts ofLiters for function chains.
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
 * A volume, stored in whole cubic centimeters.
 */
public final class Volume implements Comparable<Volume>, Comparison.Maker<Volume>, Parcelable {

    private static final int SCALE = 3;
    @NonNull
    public static final Creator<Volume> CREATOR = new Creator<Volume>() {

        @Override
        public Volume createFromParcel(@NonNull Parcel in) {
            return new Volume(in);
        }

        @Override
        public Volume[] newArray(int size) {
            return new Volume[size];
        }
    };

    @NonNull
    private static final BigDecimal RADIX = BigDecimal.valueOf(1000);
    @NonNull
    private static final RoundingMode ROUNDING_MODE = RoundingMode.HALF_UP;

    /**
     * Declared after ROUNDING_MODE because the constructor reads it while this constant is
     * initialized.
     */
    @NonNull
    public static final Volume ZERO = ofCubicCentimeters(BigDecimal.ZERO);

    @NonNull
    private final BigDecimal mCubicCentimeter;

    private Volume(@NonNull BigDecimal cubicCentimeter) {
        // Scale 0 keeps the scale-sensitive BigDecimal.equals used by equals and hashCode in step
        // with compareTo; 2.5 becomes 3.
        mCubicCentimeter = cubicCentimeter.setScale(0, ROUNDING_MODE);
    }

    private Volume(@NonNull Parcel in) {
        mCubicCentimeter = (BigDecimal) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeSerializable(mCubicCentimeter);
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (o instanceof Volume) {
            Volume another = (Volume) o;
            result = mCubicCentimeter.equals(another.mCubicCentimeter);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result += mCubicCentimeter.hashCode();
        return result;
    }

    @Override
    public int compareTo(@NonNull Volume another) {
        return mCubicCentimeter.compareTo(another.mCubicCentimeter);
    }

    @NonNull
    @Override
    public Comparison<Volume> makeComparison() {
        return Comparison.of(this);
    }

    @NonNull
    @Override
    public String toString() {
        // Prints cubic meters, so small volumes can round away: 400 cm³ shows as 0.000m³.
        return toCubicMeters() + "m³";
    }

    @NonNull
    public BigDecimal toCubicCentimeters() {
        return mCubicCentimeter;
    }

    @NonNull
    public BigDecimal toCubicDecimeters() {
        return mCubicCentimeter.divide(RADIX, SCALE, ROUNDING_MODE);
    }

    @NonNull
    public BigDecimal toCubicMeters() {
        // Rounds twice, once per division: 1500 cm³ gives 1.500 dm³, and then 0.0015 rounds
        // half-up to 0.002 m³.
        return toCubicDecimeters().divide(RADIX, SCALE, ROUNDING_MODE);
    }

    @NonNull
    public BigDecimal toMilliliters() {
        return mCubicCentimeter;
    }

    @NonNull
    public BigDecimal toLiters() {
        return toCubicDecimeters();
    }

    @NonNull
    public static Volume ofCubicCentimeters(@NonNull Number cubicCentimeters) {
        return new Volume(BigDecimals.bigDecimalOf(cubicCentimeters));
    }

    @NonNull
    public static Volume ofCubicMeters(@NonNull Number cubicMeters) {
        BigDecimal cubicDecimeters = smallerUnitOf(cubicMeters);
        // Two steps of 1000 take cubic meters to cubic centimeters, so 0.0025 m³ becomes 2.5000
        // dm³ and then 2500.0000 cm³, stored as 2500.
        BigDecimal cubicCentimeters = smallerUnitOf(cubicDecimeters);
        return Volume.ofCubicCentimeters(cubicCentimeters);
    }

    @NonNull
    public static Volume ofMilliliters(@NonNull Number milliliters) {
        return ofCubicCentimeters(milliliters);
    }

    @NonNull
    public static Volume ofLiters(@NonNull Number liters) {
        // Liters go to milliliters with one factor of 1000, so 1.5 L is stored as 1500 cm³.
        BigDecimal milliliters = smallerUnitOf(liters);
        return Volume.ofMilliliters(milliliters);
    }

    @NonNull
    public static CompositeFunction<Number, Volume> toValueOfLiters() {
        return new DefaultFunction<Number, Volume>() {

            @Nullable
            @Override
            public Volume apply(@Nullable Number liters) {
                // Overrides apply itself, so a null input yields null without reaching ofLiters.
                return liters == null ? null : Volume.ofLiters(liters);
            }
        };
    }

    /**
     * Converts a value to the next smaller unit (factor 1000).
     */
    @NonNull
    private static BigDecimal smallerUnitOf(@NonNull Number value) {
        // Multiplies without rounding; the constructor reached afterwards does the rounding.
        return BigDecimals.bigDecimalOf(value).multiply(Volume.RADIX);
    }
}
