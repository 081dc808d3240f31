/*
 * Wraps a double number of degrees as an immutable value that can be compared, ordered, sent
 * through a Parcel, and combined by addition and negation. New values come from of, either
 * directly or through the function returned by toValueOfNumber. The parcel constructor restores
 * exactly the double that writeToParcel wrote. toAsDouble maps an angle back to its raw double,
 * and modulo folds a value into a single turn of whole degrees.
 */
package com.hikvision.measure;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.Comparison;
import com.hikvision.util.Objects;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

/**
 * The angle.
 */
public final class Angle implements Comparable<Angle>, Comparison.Maker<Angle>, Parcelable {

    @NonNull
    public static final Creator<Angle> CREATOR = new Creator<Angle>() {

        @Override
        public Angle createFromParcel(@NonNull Parcel in) {
            return new Angle(in);
        }

        @Override
        public Angle[] newArray(int size) {
            return new Angle[size];
        }
    };
    @NonNull
    public static final Angle ZERO = of(0);
    @NonNull
    public static final Angle RIGHT = of(90);
    @NonNull
    public static final Angle STRAIGHT = of(180);
    @NonNull
    public static final Angle ROUND = of(360);

    /**
     * Degrees as given, with no normalization, so 450 and 90 are distinct and unequal until modulo
     * is applied.
     */
    private final double mValue;

    private Angle(double value) {
        mValue = value;
    }

    private Angle(@NonNull Parcel in) {
        mValue = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeDouble(mValue);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (obj instanceof Angle) {
            Angle another = (Angle) obj;
            // Double.compare is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0,
            // matching the ordering used by compareTo.
            result = Double.compare(mValue, another.mValue) == 0;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mValue);
    }

    @Override
    public int compareTo(@NonNull Angle another) {
        return Double.compare(mValue, another.mValue);
    }

    @NonNull
    @Override
    public Comparison<Angle> makeComparison() {
        return Comparison.of(this);
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the raw double, so RIGHT shows as 90.0°.
        return mValue + "°";
    }

    public int intValue() {
        // The cast truncates toward zero, so 12.9 gives 12 and -12.9 gives -12.
        return (int) mValue;
    }

    public double doubleValue() {
        return mValue;
    }

    @NonNull
    public Angle plus(@NonNull Angle angle) {
        // Sums the raw doubles without wrapping, so 350 plus 20 gives 370.
        return of(mValue + angle.mValue);
    }

    @NonNull
    public Angle negate() {
        return of(-mValue);
    }

    /**
     * The angle in range [zero, 360).
     */
    @NonNull
    public Angle modulo() {
        // The fraction is dropped by intValue before the modulo against 360, so 370.8 becomes 370
        // and then 10, and the result is a whole number of degrees.
        int value = com.hikvision.math.Math.floorMod(intValue(), Angle.ROUND.intValue());
        return Angle.of(value);
    }

    @NonNull
    public static Angle of(@NonNull Number angle) {
        return new Angle(angle.doubleValue());
    }

    @NonNull
    public static CompositeFunction<Number, Angle> toValueOfNumber() {
        return new DefaultFunction<Number, Angle>() {

            @Nullable
            @Override
            protected Angle applyValue(@NonNull Number angle) {
                return Angle.of(angle);
            }
        };
    }

    @NonNull
    public static CompositeFunction<Angle, Double> toAsDouble() {
        return new DefaultFunction<Angle, Double>() {

            @Nullable
            @Override
            protected Double applyValue(@NonNull Angle angle) {
                return angle.doubleValue();
            }
        };
    }
}
