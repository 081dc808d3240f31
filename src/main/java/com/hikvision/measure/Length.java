/*
 * Holds a length as a BigDecimal count of meters, rounded half-up to a whole number, built from
 * meters or kilometers and read back in either unit. Every factory passes through the private
 * BigDecimal constructor, which does the rounding, while the parcel constructor takes the
 * serialized value as it was written. Arithmetic returns new instances through ofMeters, so sums
 * and differences are rounded again. The static function helpers wrap the factories and getters
 * for use in function chains.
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
 * A length, stored in whole meters.
 */
public final class Length implements Comparable<Length>, Comparison.Maker<Length>, Parcelable {

    /**
     * Decimal places kept when converting meters to kilometers.
     */
    private static final int SCALE = 3;
    @NonNull
    public static final Creator<Length> CREATOR = new Creator<Length>() {

        @Override
        public Length createFromParcel(@NonNull Parcel in) {
            return new Length(in);
        }

        @Override
        public Length[] newArray(int size) {
            return new Length[size];
        }
    };

    /**
     * Meters per kilometer, shared by ofKilometers and toKilometers.
     */
    @NonNull
    private static final BigDecimal RADIX = BigDecimal.valueOf(1000);
    @NonNull
    private static final RoundingMode ROUNDING_MODE = RoundingMode.HALF_UP;

    /**
     * These constants call the constructor, which reads ROUNDING_MODE, and ofKilometers reads
     * RADIX, so they must stay declared after those fields or static initialization would see
     * null.
     */
    @NonNull
    public static final Length ZERO = ofMeters(BigDecimal.ZERO);
    @NonNull
    public static final Length ONE_METER = ofMeters(1);
    @NonNull
    public static final Length ONE_KILOMETER = ofKilometers(1);

    @NonNull
    private final BigDecimal mMeterValue;

    private Length(@NonNull BigDecimal meterValue) {
        // Scale 0 matters because equals and hashCode rely on BigDecimal.equals, which treats 5
        // and 5.0 as different; HALF_UP turns 2.5 into 3 and -2.5 into -3.
        mMeterValue = meterValue.setScale(0, ROUNDING_MODE);
    }

    private Length(@NonNull Parcel in) {
        mMeterValue = (BigDecimal) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeSerializable(mMeterValue);
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (o instanceof Length) {
            Length another = (Length) o;
            // Scale-sensitive equality, unlike compareTo, which ignores scale; the two agree here
            // because stored values share scale 0.
            result = mMeterValue.equals(another.mMeterValue);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result += mMeterValue.hashCode();
        return result;
    }

    @Override
    public int compareTo(@NonNull Length another) {
        return mMeterValue.compareTo(another.mMeterValue);
    }

    @NonNull
    @Override
    public Comparison<Length> makeComparison() {
        return Comparison.of(this);
    }

    @NonNull
    @Override
    public String toString() {
        return mMeterValue.toString() + "m";
    }

    @NonNull
    public BigDecimal toMeters() {
        return mMeterValue;
    }

    @NonNull
    public BigDecimal toKilometers() {
        // For example, 1235 m divided by 1000 at scale 3 gives 1.235, while 1 m gives 0.001.
        return mMeterValue.divide(RADIX, SCALE, ROUNDING_MODE);
    }

    @NonNull
    public Length plus(@NonNull Length length) {
        BigDecimal meterValue;
        meterValue = mMeterValue.add(length.mMeterValue);
        return ofMeters(meterValue);
    }

    @NonNull
    public Length minus(@NonNull Length length) {
        BigDecimal meterValue;
        // No floor at zero: 3 m minus 5 m yields -2 m.
        meterValue = mMeterValue.subtract(length.mMeterValue);
        return ofMeters(meterValue);
    }

    @NonNull
    public static Length ofMeters(@NonNull Number meters) {
        return new Length(BigDecimals.bigDecimalOf(meters));
    }

    @NonNull
    public static Length ofKilometers(@NonNull Number kilometers) {
        // Multiplies before the constructor rounds, so 1.2345 km becomes 1234.5 m and then 1235 m.
        return new Length(BigDecimals.bigDecimalOf(kilometers).multiply(RADIX));
    }

    /**
     * Each of these helpers wraps the matching factory or getter in a DefaultFunction, and every
     * call creates a new function object.
     */
    @NonNull
    public static CompositeFunction<Number, Length> toValueOfMeters() {
        return new DefaultFunction<Number, Length>() {

            @Nullable
            @Override
            protected Length applyValue(@NonNull Number metersValue) {
                return Length.ofMeters(metersValue);
            }
        };
    }

    @NonNull
    public static CompositeFunction<Number, Length> toValueOfKiloMeters() {
        return new DefaultFunction<Number, Length>() {

            @Nullable
            @Override
            protected Length applyValue(@NonNull Number kilometersValue) {
                return Length.ofKilometers(kilometersValue);
            }
        };
    }

    @NonNull
    public static CompositeFunction<Length, BigDecimal> toAsKilometers() {
        return new DefaultFunction<Length, BigDecimal>() {

            @Nullable
            @Override
            protected BigDecimal applyValue(@NonNull Length length) {
                return length.toKilometers();
            }
        };
    }

    @NonNull
    public static CompositeFunction<Length, BigDecimal> toAsMeters() {
        return new DefaultFunction<Length, BigDecimal>() {

            @Nullable
            @Override
            protected BigDecimal applyValue(@NonNull Length length) {
                return length.toMeters();
            }
        };
    }
}
