/*
 * Immutable, non-negative count of bytes. It can be built from whole KB, MB, GB or TB in powers of
 * 1024, compared, written to a Parcel as a single long, and printed in the largest unit it
 * reaches. Conversions to larger units divide step by step with truncation. The CompositeFunction
 * factories convert between Long and ByteLength and pass null through. The static constants at the
 * end supply the unit thresholds that toString checks.
 */
package com.hikvision.os;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * <h3>字节长度</h3>
 *
 * <p/>
 * <p>此类不可被继承</p>
 */
public final
class ByteLength
    implements Parcelable, Comparable<ByteLength> {

    private final long mBytes;

    /**
     * Every factory funnels into this constructor, so a negative length fails here with
     * IllegalArgumentException, including a negative result of an overflowing unit multiplication.
     */
    private ByteLength(final long bytes) {
        if (bytes < 0L) {
            throw new IllegalArgumentException("Byte length should not less than 0.");
        }
        mBytes = bytes;
    }

    /**
     * Reads back the single long that writeToParcel wrote; this path skips the negative check and
     * relies on the writer having held a valid value.
     */
    private ByteLength(@NonNull final Parcel in) {
        mBytes = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @CallSuper
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        dest.writeLong(mBytes);
    }

    /**
     * Tests units from TB downward and picks the first the length reaches: 1536 bytes is at least
     * ONE_KB but below ONE_MB, so it prints 1KB, because toKB truncates.
     */
    @Override
    public String toString() {
        //noinspection ConstantConditions
        return compareTo(ONE_TB) >= 0
                ? toTB() + "TB"
                : compareTo(ONE_GB) >= 0
                ? toGB() + "GB"
                : compareTo(ONE_MB) >= 0
                ? toMB() + "MB"
                : compareTo(ONE_KB) >= 0
                ? toKB() + "KB"
                : toBytes() + "bytes";
    }

    @Override
    public int compareTo(@NonNull final ByteLength o) {
        return Long.compare(mBytes, o.mBytes);
    }

    public long toBytes() {
        return mBytes;
    }

    @NonNull
    public BigDecimal toKilobytes() {
        // BigDecimal.divide with only a rounding mode keeps the dividend's scale, and
        // valueOf(long) has scale 0, so each step is integer division toward zero: 1048575 bytes
        // gives 1023 KB but 0 MB.
        return decimalBytes().divide(DECIMAL_SCALE, ROUNDING_MODE);
    }

    @NonNull
    public BigDecimal toKB() {
        return toKilobytes();
    }

    @NonNull
    public BigDecimal toMegabytes() {
        // Divides the already truncated kilobyte figure; chained floor division by positive
        // integers still equals floor(bytes / 1024^2).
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
    public static ByteLength ofBytes(final long bytes) {
        return new ByteLength(bytes);
    }

    @NonNull
    public static ByteLength ofKilobytes(final long kilobytes) {
        // Plain long arithmetic: 2 KB gives 2048 bytes, and a product beyond Long.MAX_VALUE wraps
        // rather than failing at this step.
        return ofBytes(SCALE * kilobytes);
    }

    @NonNull
    public static ByteLength ofKB(final long kb) {
        return ofKilobytes(kb);
    }

    @NonNull
    public static ByteLength ofMegabytes(final long megabytes) {
        // Multiplies by 1024 once and delegates one unit down, so ofMegabytes(3) becomes
        // ofKilobytes(3072) and then 3145728 bytes.
        return ofKilobytes(SCALE * megabytes);
    }

    @NonNull
    public static ByteLength ofMB(final long mb) {
        return ofMegabytes(mb);
    }

    @NonNull
    public static ByteLength ofGigabytes(final long gigabytes) {
        return ofMegabytes(SCALE * gigabytes);
    }

    @NonNull
    public static ByteLength ofGB(final long gb) {
        return ofGigabytes(gb);
    }

    @NonNull
    public static ByteLength ofTerabytes(final long terabytes) {
        return ofGigabytes(SCALE * terabytes);
    }

    @NonNull
    public static ByteLength ofTB(final long tb) {
        return ofTerabytes(tb);
    }

    @NonNull
    public static CompositeFunction<Long, ByteLength> toValueOfBytes() {
        return new DefaultFunction<Long, ByteLength>() {
            @Nullable
            @Override
            public ByteLength apply(@Nullable final Long value) {
                // A null Long maps to null; a negative one throws from the constructor.
                return value == null ? null : ofBytes(value);
            }
        };
    }

    @NonNull
    public static CompositeFunction<ByteLength, Long> toAsBytes() {
        return new DefaultFunction<ByteLength, Long>() {
            @Nullable
            @Override
            public Long apply(@Nullable final ByteLength value) {
                // Inverse adapter: null stays null, otherwise the raw byte count is boxed.
                return value == null ? null : value.toBytes();
            }
        };
    }

    @NonNull
    public static final Creator<ByteLength> CREATOR = new Creator<ByteLength>() {

        @Override
        public ByteLength createFromParcel(@NonNull final Parcel in) {
            return new ByteLength(in);
        }

        @Override
        public ByteLength[] newArray(final int size) {
            return new ByteLength[size];
        }
    };

    private static final long SCALE = 1024L;

    @NonNull
    private static final BigDecimal DECIMAL_SCALE = BigDecimal.valueOf(SCALE);

    /**
     * DOWN truncates toward zero, which for these non-negative lengths is the same as flooring.
     */
    private static final RoundingMode ROUNDING_MODE = RoundingMode.DOWN;

    /**
     * ONE_KB through ONE_TB are the thresholds toString compares against; ZERO is a shared empty
     * length.
     */
    @NonNull
    public static final ByteLength ZERO = ofBytes(0L);

    @NonNull
    public static final ByteLength ONE_KB = ofKB(1L);

    @NonNull
    public static final ByteLength ONE_MB = ofMB(1L);

    @NonNull
    public static final ByteLength ONE_GB = ofGB(1L);

    @NonNull
    public static final ByteLength ONE_TB = ofTB(1L);
}
