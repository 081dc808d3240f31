/*
 * Represents a non-negative byte count that can be built from binary units, reported in them,
 * compared and passed through a Parcel. Each unit step is a factor of 1024. Factories multiply in
 * long arithmetic, conversions divide in BigDecimal and truncate toward zero, and toString picks
 * the largest unit the value reaches.
 */
package com.hikvision.lang;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class ByteLength implements Parcelable, Comparable<ByteLength> {

    private static final long SCALE = 1024L;

    @NonNull
    public static final Creator<ByteLength> CREATOR = new Creator<ByteLength>() {
        @Override
        public ByteLength createFromParcel(@NonNull Parcel in) {
            return new ByteLength(in);
        }

        @Override
        public ByteLength[] newArray(int size) {
            return new ByteLength[size];
        }
    };

    @NonNull
    private static final BigDecimal DECIMAL_SCALE = BigDecimal.valueOf(SCALE);

    /**
     * DOWN truncates, and each division keeps the zero scale of the byte count, so results are
     * whole numbers: 1536 bytes gives 1 KB, not 1.5.
     */
    private static final RoundingMode ROUNDING_MODE = RoundingMode.DOWN;

    @NonNull
    public static final ByteLength ZERO = ByteLength.ofBytes(0L);

    @NonNull
    public static final ByteLength ONE_KB = ofKB(1L);

    @NonNull
    public static final ByteLength ONE_MB = ofMB(1L);

    @NonNull
    public static final ByteLength ONE_GB = ofGB(1L);

    @NonNull
    public static final ByteLength ONE_TB = ofTB(1L);

    private final long mBytes;

    private ByteLength(long bytes) {
        if (bytes < 0) {
            throw new IllegalArgumentException("Byte length should not less than 0.");
        }
        mBytes = bytes;
    }

    /**
     * Reads the count back without the non-negative check that the other constructor applies.
     */
    private ByteLength(@NonNull Parcel in) {
        mBytes = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(mBytes);
    }

    /**
     * Units are tried from largest down; 1048575 bytes is below ONE_MB, so it prints as 1023KB
     * after truncation.
     */
    @Override
    public String toString() {
        if (compareTo(ONE_TB) >= 0) {
            return toTB() + "TB";
        } else if (compareTo(ONE_GB) >= 0) {
            return toGB() + "GB";
        } else if (compareTo(ONE_MB) >= 0) {
            return toMB() + "MB";
        } else if (compareTo(ONE_KB) >= 0) {
            return toKB() + "KB";
        } else  {
            return toBytes() + "bytes";
        }
    }

    /**
     * Orders by byte count only; equals is not overridden, so two instances that compare as 0 are
     * still unequal under equals.
     */
    @Override
    public int compareTo(@NonNull ByteLength other) {
        return Long.compare(mBytes, other.mBytes);
    }

    public long toBytes() {
        return mBytes;
    }

    @NonNull
    public BigDecimal toKilobytes() {
        return decimalBytes().divide(DECIMAL_SCALE, ROUNDING_MODE);
    }

    @NonNull
    public BigDecimal toKB() {
        return toKilobytes();
    }

    /**
     * Each larger unit divides the already truncated smaller one; 3 GB minus 1 byte gives 3071 MB
     * and then 2 GB.
     */
    @NonNull
    public BigDecimal toMegabytes() {
        return toKilobytes().divide(DECIMAL_SCALE, ROUNDING_MODE);
    }

    @NonNull
    public BigDecimal toMB() {
        return toMegabytes();
    }

    @NonNull
    public BigDecimal toGigabytes() {
        return toMegabytes().divide(DECIMAL_SCALE, ROUNDING_MODE);
    }

    @NonNull
    public BigDecimal toGB() {
        return toGigabytes();
    }

    @NonNull
    public BigDecimal toTerabytes() {
        return toGigabytes().divide(DECIMAL_SCALE, ROUNDING_MODE);
    }

    @NonNull
    public BigDecimal toTB() {
        return toTerabytes();
    }

    @NonNull
    private BigDecimal decimalBytes() {
        return BigDecimal.valueOf(mBytes);
    }

    @NonNull
    public static ByteLength ofBytes(long bytesValue) {
        return new ByteLength(bytesValue);
    }

    @NonNull
    public static ByteLength ofKilobytes(long kilobytes) {
        // If the product overflows to a negative value, the constructor rejects it with
        // IllegalArgumentException.
        return ofBytes(SCALE * kilobytes);
    }

    @NonNull
    public static ByteLength ofKB(long kilobytes) {
        return ofKilobytes(kilobytes);
    }

    @NonNull
    public static ByteLength ofMegabytes(long megabytes) {
        // Larger units chain down one factor at a time: ofMB(2) calls ofKilobytes(2048), which
        // gives 2097152 bytes.
        return ofKilobytes(megabytes * SCALE);
    }

    @NonNull
    public static ByteLength ofMB(long megabytes) {
        return ofMegabytes(megabytes);
    }

    @NonNull
    public static ByteLength ofGigabytes(long gigabytes) {
        return ofMegabytes(gigabytes * SCALE);
    }

    @NonNull
    public static ByteLength ofGB(long gigabytes) {
        return ofGigabytes(gigabytes);
    }

    @NonNull
    public static ByteLength ofTerabytes(long terabytes) {
        return ofGigabytes(terabytes * SCALE);
    }

    @NonNull
    public static ByteLength ofTB(long terabytes) {
        return ofTerabytes(terabytes);
    }

    /**
     * Returns a function that maps a byte count to a ByteLength and passes null through as null; a
     * negative count throws.
     */
    @NonNull
    public static CompositeFunction<Long, ByteLength> toValueOfBytes() {
        return new DefaultFunction<Long, ByteLength>() {
            @Nullable
            @Override
            public ByteLength apply(@Nullable Long bytesValue) {
                return (bytesValue == null) ? null: ByteLength.ofBytes(bytesValue);
            }
        };
    }

    /**
     * The inverse of toValueOfBytes: null stays null, and anything else becomes its raw byte
     * count.
     */
    @NonNull
    public static CompositeFunction<ByteLength, Long> toAsBytes() {
        return new DefaultFunction<ByteLength, Long>() {
            @Nullable
            @Override
            public Long apply(@Nullable ByteLength byteLength) {
                return (byteLength == null) ? null: byteLength.toBytes();
            }
        };
    }
}
