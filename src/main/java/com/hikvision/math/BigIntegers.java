/*
 * Normalizes BigInteger instances and supplies CompositeFunction converters between numbers,
 * BigInteger and String; each converter maps null input to null.
 */
package com.hikvision.math;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.Objects;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

import java.math.BigInteger;

public final class BigIntegers {
	private BigIntegers() throws UnsupportedInstantiationException {
		throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
	}
	
	/**
	 * @param bigInteger
	 * 		数据源为非{@code null}
	 */
	public static @NonNull BigInteger safeInstanceOf(@NonNull BigInteger bigInteger) {
		Class c = bigInteger.getClass();
		// A subclass is rebuilt from its two's-complement bytes, which restores the same value:
		// 255 gives bytes 0x00 0xFF and comes back as 255. A plain BigInteger is returned
		// unchanged.
		return BigInteger.class != c
		       ? new BigInteger(bigInteger.toByteArray())
		       : bigInteger;
	}
	
	
	/**
	 * @see BigInteger#valueOf(long)
	 * @see #toValueOfNumber()
	 */
	public static @NonNull CompositeFunction<Long, BigInteger> toValueOfLong() {
		return toValueOfNumber();
	}
	
	/**
	 * @see BigInteger#valueOf(long)
	 */
	public static @NonNull <T extends Number> CompositeFunction<T, BigInteger> toValueOfNumber() {
		return new DefaultFunction<T, BigInteger>() {
			@Nullable
			@Override
			public BigInteger apply(@Nullable T value) {
				// Conversion goes through longValue, so a Double 1.9 yields 1, and a BigDecimal
				// beyond the long range keeps only its low 64 bits.
				return value == null
				       ? null
				       : BigInteger.valueOf(value.longValue());
			}
		};
	}
	
	/**
	 * @see BigInteger#doubleValue()
	 * @see Numbers#toAsDouble()
	 */
	@SuppressWarnings("WeakerAccess")
	public static @NonNull CompositeFunction<BigInteger, Double> toAsDouble() {
		// doubleValue gives Infinity for values beyond the double range and may round large
		// values.
		return Numbers.toAsDouble();
	}
	
	/**
	 * @see BigInteger#intValue()
	 * @see Numbers#toAsInteger()
	 */
	@SuppressWarnings("WeakerAccess")
	public static @NonNull CompositeFunction<BigInteger, Integer> toAsInteger() {
		// intValue keeps the low 32 bits, so 2^32 + 5 becomes 5.
		return Numbers.toAsInteger();
	}
	
	/**
	 * @see Objects#toAsString()
	 */
	public static @NonNull CompositeFunction<BigInteger, String> toAsString() {
		return Objects.toAsString();
	}
	
	public static @NonNull CompositeFunction<BigInteger, BigInteger> toAsSafeInstanceOf() {
		return new DefaultFunction<BigInteger, BigInteger>() {
			@Nullable
			@Override
			public BigInteger apply(@Nullable BigInteger bigInteger) {
				return bigInteger == null ? null : safeInstanceOf(bigInteger);
			}
		};
	}
	
	
}
