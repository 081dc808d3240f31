/*
 * Converts numbers and strings into BigDecimal and wraps these conversions as CompositeFunction
 * objects that return null for null input. safeInstanceOf turns any BigDecimal subclass into a
 * plain BigDecimal, and bigDecimalOf and the function factories go through it.
 */
package com.hikvision.math;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.Objects;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * {@code BigDecimal}的工具库
 */
public final class BigDecimals {
	private BigDecimals() throws UnsupportedInstantiationException {
		throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
	}
	
	/**
	 * @deprecated
	 * @see #bigDecimalOf(Number)
	 */
	@SuppressWarnings("unused")
	@Deprecated
	public static @NonNull BigDecimal valueOf(@NonNull Number number) {
		return bigDecimalOf(number);
	}
	
	/**
	 * 根据{@code number}构建一个{@link BigDecimal}
	 */
	public static @NonNull BigDecimal bigDecimalOf(@NonNull Number number) {
		// Numbers that are not BigDecimal go through doubleValue and BigDecimal.valueOf(double).
		// So Integer 3 becomes 3.0 with scale 1, a long above 2^53 loses digits, and NaN or
		// infinity throws NumberFormatException.
		return (number instanceof BigDecimal)
		       ? safeInstanceOf((BigDecimal) number)
		       : BigDecimal.valueOf(number.doubleValue());
	}
	
	/**
	 * 包安全的方式构建{@code bigDecimal}
	 * <p>
	 * 已确保BigDecimal实例不会被外部修改
	 */
	public static @NonNull BigDecimal safeInstanceOf(
			@NonNull BigDecimal bigDecimal) {
		Class c = bigDecimal.getClass();
		// A subclass is rebuilt from its unscaled value and scale, keeping both; an exact
		// BigDecimal is returned as is, since it is immutable.
		return BigDecimal.class != c
		       ? new BigDecimal(bigDecimal.unscaledValue(), bigDecimal.scale())
		       : bigDecimal;
	}
	
	/**
	 * 创建一个{@link Double}的{@link BigDecimal}功能函数即为{@link BigDecimal#valueOf(double)}
	 */
	@SuppressWarnings("unused")
	public static @NonNull CompositeFunction<Double, BigDecimal> toValueOfDouble() {
		// T is inferred as Double, and bigDecimalOf then uses BigDecimal.valueOf(double).
		return toValueOfNumber();
	}
	
	/**
	 * 创建一个{@link Number}的{@link BigDecimal}功能函数即为{@link BigDecimals#valueOf(Number)}
	 */
	@SuppressWarnings("unused")
	public static @NonNull <T extends Number> CompositeFunction<T, BigDecimal> toValueOfNumber() {
		return new DefaultFunction<T, BigDecimal>() {
			@Override
			public @Nullable BigDecimal apply(@Nullable T value) {
				return value == null
				       ? null
				       : bigDecimalOf(value);
			}
		};
	}
	
	/**
	 * 创建一个{@link String}的{@link BigDecimal}功能函数即为{@link BigDecimal#BigDecimal(String)}
	 */
	public static @NonNull CompositeFunction<String, BigDecimal> toValueOfString() {
		return new DefaultFunction<String, BigDecimal>() {
			@Override
			public @Nullable BigDecimal apply(@Nullable String value) {
				// Text that is not a decimal number, such as "abc", makes the BigDecimal
				// constructor throw NumberFormatException.
				return value == null
				       ? null
				       : new BigDecimal(value);
			}
		};
	}
	
	public static @NonNull CompositeFunction<BigDecimal, Double> toAsDouble() {
		return Numbers.toAsDouble();
	}
	
	public static @NonNull CompositeFunction<BigDecimal, Long> toAsLong() {
		// longValue drops any fraction, and values beyond the long range keep only their low 64
		// bits.
		return Numbers.toAsLong();
	}
	
	/**
	 * @see BigDecimal#toBigInteger()
	 * @see Numbers#toAsInteger()
	 */
	public static @NonNull CompositeFunction<BigDecimal, BigInteger> toAsBigInteger() {
		return new DefaultFunction<BigDecimal, BigInteger>() {
			@Nullable
			@Override
			public BigInteger apply(@Nullable BigDecimal bigDecimal) {
				// toBigInteger drops the fraction toward zero, so -2.7 gives -2.
				return bigDecimal == null
				       ? null
				       : bigDecimal.toBigInteger();
			}
		};
	}
	
	/**
	 * @see Objects#toAsString()
	 */
	@SuppressWarnings("unused")
	public static @NonNull CompositeFunction<BigDecimal, String> toAsString() {
		return Objects.toAsString();
	}
	
	/**
	 * @see #safeInstanceOf(BigDecimal)
	 */
	public static @NonNull CompositeFunction<BigDecimal, BigDecimal> toAsSafeInstanceOf() {
		return new DefaultFunction<BigDecimal, BigDecimal>() {
			@Nullable
			@Override
			public BigDecimal apply(@Nullable BigDecimal bigDecimal) {
				// Null passes through; subclass instances are normalized as in safeInstanceOf.
				return bigDecimal == null
				       ? null
				       : BigDecimals.safeInstanceOf(bigDecimal);
			}
		};
	}
}
