/*
 * Stores a Celsius temperature as a BigDecimal rounded half-up to whole degrees, created through
 * ofDegreeCentigrade or by unparceling. The rounding constructor gives every factory-made value
 * scale 0. The scale-sensitive BigDecimal.equals used in equals and hashCode depends on that
 * shared scale, while compareTo orders by numeric value. The parcel round trip writes and reads
 * the same serialized BigDecimal.
 */
package com.hikvision.measure;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.hikvision.lang.Comparison;
import com.hikvision.math.BigDecimals;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The temperature measured on 摄氏度(℃).
 * <p/>NOTE: only support integer temperature value like 36℃ and do not support fractional value, for
 * example, 36.5℃ is not supported.
 */
public final class Temperature implements Comparable<Temperature>, Comparison.Maker<Temperature>, Parcelable {

    private static final int SCALE = 3;
    @NonNull
    public static final Creator<Temperature> CREATOR = new Creator<Temperature>() {

        @Override
        public Temperature createFromParcel(@NonNull Parcel in) {
            return new Temperature(in);
        }

        @Override
        public Temperature[] newArray(int size) {
            return new Temperature[size];
        }
    };

    @NonNull
    private static final BigDecimal RADIX = BigDecimal.valueOf(1000);
    @NonNull
    private static final RoundingMode ROUNDING_MODE = RoundingMode.HALF_UP;

    /**
     * Must stay below ROUNDING_MODE, which the constructor reads during static initialization.
     */
    @NonNull
    public static final Temperature ZERO_DEGREE_CENTIGRADE = Temperature.ofDegreeCentigrade(BigDecimal.ZERO);

    @NonNull
    private final BigDecimal mDegreeCentigrade;

    private Temperature(@NonNull BigDecimal degreeCentigrade) {
        // Fractions are not kept: 36.4 becomes 36, 36.5 becomes 37, and -0.5 becomes -1, since
        // HALF_UP rounds ties away from zero.
        mDegreeCentigrade = degreeCentigrade.setScale(0, ROUNDING_MODE);
    }

    private Temperature(@NonNull Parcel in) {
        // Takes the serialized value without rounding again, relying on the writer having stored
        // an already rounded value.
        mDegreeCentigrade = (BigDecimal) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeSerializable(mDegreeCentigrade);
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (o instanceof Temperature) {
            Temperature another = (Temperature) o;
            // BigDecimal.equals compares scale as well as value; the constructor's scale 0 makes
            // equal temperatures compare equal here.
            result = mDegreeCentigrade.equals(another.mDegreeCentigrade);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result += mDegreeCentigrade.hashCode();
        return result;
    }

    @Override
    public int compareTo(@NonNull Temperature another) {
        return mDegreeCentigrade.compareTo(another.mDegreeCentigrade);
    }

    @NonNull
    @Override
    public Comparison<Temperature> makeComparison() {
        return Comparison.of(this);
    }

    @NonNull
    @Override
    public String toString() {
        // Shows the whole-degree value, for example 37°C.
        return mDegreeCentigrade.toString() + "°C";
    }

    @NonNull
    public BigDecimal toDegreeCentigrade() {
        return mDegreeCentigrade;
    }

    @NonNull
    public static Temperature ofDegreeCentigrade(@NonNull Number degreeCentigrade) {
        return new Temperature(BigDecimals.bigDecimalOf(degreeCentigrade));
    }
}
