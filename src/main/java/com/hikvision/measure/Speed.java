/*
 * Represents a speed computed once, at construction, as a length's meters divided by a duration's
 * seconds and rounded to two decimals, with the result stored in mMeterPerHour. Kilometers per
 * hour are derived lazily by multiplying by 3.6 and cached in mKilometerPerHour. toString,
 * toKmPerHour and the toAsKilometerPerHour function all read that cached value. Equality, hashing
 * and ordering use only the stored quotient, and the parcel carries only that quotient, so the
 * cache is rebuilt after unparceling.
 */
package com.hikvision.measure;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.Comparison;
import com.hikvision.os.Parcels;
import com.hikvision.time.Duration;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

import java.math.BigDecimal;

/**
 * An immutable speed.
 */
public final class Speed implements Comparable<Speed>, Comparison.Maker<Speed>, Parcelable {

    @NonNull
    public static final Creator<Speed> CREATOR = new Creator<Speed>() {

        @Override
        public Speed createFromParcel(@NonNull Parcel in) {
            return new Speed(in);
        }

        @Override
        public Speed[] newArray(int size) {
            return new Speed[size];
        }
    };

    /**
     * Built before RADIX is assigned; this works because the constructor never touches RADIX,
     * which toKilometerPerHour reads later and lazily.
     */
    @NonNull
    public static final Speed ZERO = ofPerHour(Length.ZERO);

    @NonNull
    private static final BigDecimal RADIX = BigDecimal.valueOf(3.6);

    /**
     * Cache for toKilometerPerHour, null until first requested and never written to the parcel.
     */
    @Nullable
    private BigDecimal mKilometerPerHour;
    /**
     * Holds the two-decimal quotient of meters over seconds, and its scale of 2 takes part in
     * equals.
     */
    @NonNull
    private final BigDecimal mMeterPerHour;

    private Speed(@NonNull Length length, @NonNull Duration duration) {
        mMeterPerHour = meterPerHour(length, duration);
    }

    private Speed(@NonNull Parcel in) {
        mMeterPerHour = (BigDecimal) Parcels.readSerializableValue(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        Parcels.writeSerializableValue(dest, mMeterPerHour);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (obj instanceof Speed) {
            Speed another = (Speed) obj;
            result = mMeterPerHour.equals(another.mMeterPerHour);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result += mMeterPerHour.hashCode();
        return result;
    }

    @Override
    public int compareTo(@NonNull Speed another) {
        return mMeterPerHour.compareTo(another.mMeterPerHour);
    }

    @NonNull
    @Override
    public Comparison<Speed> makeComparison() {
        return Comparison.of(this);
    }

    @Override
    @NonNull
    public String toString() {
        return toKilometerPerHour() + "km/h";
    }

    @NonNull
    public BigDecimal toKmPerHour() {
        return toKilometerPerHour();
    }

    /**
     * 获取公里每小时(km/h)格式的速度值。
     */
    @NonNull
    public BigDecimal toKilometerPerHour() {
        if (mKilometerPerHour == null) {
            // Multiplying by 3.6 adds a decimal place, so a stored 1.00 yields 3.600.
            mKilometerPerHour = mMeterPerHour.multiply(RADIX);
        }
        return mKilometerPerHour;
    }

    /**
     * 获取米每秒(m/s)格式的速度值。
     */
    @NonNull
    private BigDecimal meterPerHour(@NonNull Length length, @NonNull Duration duration) {
        BigDecimal numerator = length.toMeters();
        BigDecimal denominator = duration.toSeconds();
        // Division by a zero-second duration throws ArithmeticException; otherwise the quotient is
        // rounded half-up to two places, so 100 m over 3 s gives 33.33.
        return numerator.divide(denominator, 2, BigDecimal.ROUND_HALF_UP);
    }

    @NonNull
    public static Speed ofPerHour(@NonNull Length length) {
        // With one hour counted as 3600 seconds, 3600 m gives a quotient of 1.00 and prints
        // 3.600km/h, while 100 m gives 0.0277… rounded to 0.03, then 0.108 km/h.
        return Speed.calculate(length, Duration.ofHours(1));
    }

    @NonNull
    public static Speed ofPerSecond(@NonNull Length length) {
        // One second as the divisor keeps the meter count as the quotient, so 10 m gives 10.00 and
        // 36.000 km/h.
        return Speed.calculate(length, Duration.ofSeconds(1));
    }

    @NonNull
    public static Speed calculate(@NonNull Length length, @NonNull Duration duration) {
        return new Speed(length, duration);
    }

    @NonNull
    public static CompositeFunction<Length, Speed> toValueOfLengthPerHour() {
        return new DefaultFunction<Length, Speed>() {

            @Nullable
            @Override
            public Speed apply(@Nullable Length length) {
                return length == null ? null : Speed.ofPerHour(length);
            }
        };
    }

    @NonNull
    public static CompositeFunction<Length, Speed> toValueOfLengthPerSecond() {
        return new DefaultFunction<Length, Speed>() {

            @Nullable
            @Override
            public Speed apply(@Nullable Length length) {
                return length == null ? null : Speed.ofPerSecond(length);
            }
        };
    }

    @NonNull
    public static CompositeFunction<Speed, BigDecimal> toAsKilometerPerHour() {
        return new DefaultFunction<Speed, BigDecimal>() {

            @Nullable
            @Override
            protected BigDecimal applyValue(@NonNull Speed argument) {
                return argument.toKilometerPerHour();
            }
        };
    }
}
