/*
 * Static helpers for Number: boolean and int conversions, CompositeFunction converters to Double,
 * Integer and Long, CompositePredicate tests for sign and ordering, and integer add and subtract
 * functions. Converters and predicates treat null as no value: converters return null and
 * predicates return false. The sign tests read intValue, while the ordering tests prefer
 * compareTo.
 */
package com.hikvision.math;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.CompositePredicate;
import com.hikvision.util.function.DefaultFunction;
import com.hikvision.util.function.DefaultPredicate;

/**
 * {@code Number}的工具库
 *
 * @see Number
 * @see java.math.BigDecimal
 * @see java.math.BigInteger
 */
public final class Numbers {
	private Numbers() throws UnsupportedInstantiationException {
		throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
	}
	
	public static int intValueOf(boolean booleanValue) {
		return booleanValue ? 1 : 0;
	}
	
	public static boolean booleanValueOf(@NonNull Number number) {
		// Reads intValue, so 0.5 gives false, and a Long of 2^32 also gives false because its low
		// 32 bits are zero.
		return number.intValue() != 0;
	}
	
	/**
	 * 将{@code T}转换成{@link Double}
	 *
	 * @see Number#doubleValue()
	 */
	public static @NonNull <T extends Number> CompositeFunction<T, Double> toAsDouble() {
		return new DefaultFunction<T, Double>() {
			@Nullable
			@Override
			public Double apply(@Nullable T bigDecimal) {
				return bigDecimal == null ? null : bigDecimal.doubleValue();
			}
		};
	}
	
	/**
	 * 将{@code T}转换成{@link Integer}
	 */
	public static @NonNull <T extends Number> CompositeFunction<T, Integer> toAsInteger() {
		return new DefaultFunction<T, Integer>() {
			@Nullable
			@Override
			public Integer apply(@Nullable T bigDecimal) {
				// intValue truncates toward zero and keeps the low 32 bits, so 3.9 gives 3.
				return bigDecimal == null ? null : bigDecimal.intValue();
			}
		};
	}
	
	/**
	 * 将{@code T}转换成{@link Long}
	 *
	 * @see Number#longValue()
	 */
	public static @NonNull <T extends Number> CompositeFunction<T, Long> toAsLong() {
		return new DefaultFunction<T, Long>() {
			@Nullable
			@Override
			public Long apply(@Nullable T bigDecimal) {
				return bigDecimal == null ? null : bigDecimal.longValue();
			}
		};
	}
	
	/**
	 * 如果{@code number}&#8799;{@code 0}，则返回{@code true}
	 */
	public static @NonNull CompositePredicate<Number> ifIsEqualZero() {
		return new DefaultPredicate<Number>() {
			@Override
			public boolean test(@Nullable Number number) {
				// The sign tests compare intValue, so 0.3 counts as zero, 0.7 is not positive and
				// -0.5 is not negative.
				return number != null && number.intValue() == 0;
			}
		};
	}
	/**
	 * 如果{@code number}&gt;{@code 0}，则返回{@code true}
	 */
	public static @NonNull CompositePredicate<Number> ifIsPositive() {
		return new DefaultPredicate<Number>() {
			@Override
			public boolean test(@Nullable Number number) {
				return number != null && number.intValue()>0;
			}
		};
	}
	/**
	 * 如果{@code number}&lt;{@code 0}，则返回{@code true}
	 */
	public static @NonNull CompositePredicate<Number> ifIsNegative() {
		return new DefaultPredicate<Number>() {
			@Override
			public boolean test(@Nullable Number number) {
				return number != null && number.intValue()<0;
			}
		};
	}
	
	/**
	 * 如果{@code number}&gt;{@code other}，则返回{@code true}
	 */
	public static @NonNull <T extends Number> CompositePredicate<T> ifIsGreaterThan(@NonNull final T other) {
		return new DefaultPredicate<T>() {
			@Override
			@SuppressWarnings("unchecked")
			public boolean test(@Nullable T number) {
				boolean result = true;
				if (number == null) {
					result = false;
				} else if (number instanceof Comparable) {
					// Built-in number classes such as Integer, Double or BigDecimal implement
					// Comparable and are ordered by compareTo against other, so a Double 2.9 is
					// greater than 2.1 here.
					Comparable<T> comparableNumber = (Comparable<T>) number;
					// An equal value gives false, because the test is strictly greater.
					if (comparableNumber.compareTo(other) <= 0) {
						result = false;
					}
				} else if (number.intValue() <= other.intValue()) {
					result = false;
				}
				return result;
			}
		};
	}
	
	/**
	 * 如果{@code number}&lt;{@code other}，则返回{@code true}
	 */
	public static @NonNull <T extends Number> CompositePredicate<T> ifIsLessThan(@NonNull final T other) {
		return new DefaultPredicate<T>() {
			@Override
			@SuppressWarnings("unchecked")
			public boolean test(@Nullable T number) {
				boolean result = true;
				if (number == null) {
					result = false;
				} else if (number instanceof Comparable) {
					Comparable<T> comparableNumber = (Comparable<T>) number;
					// Mirrors ifIsGreaterThan: null, equal or greater values give false.
					if (comparableNumber.compareTo(other) >= 0) {
						result = false;
					}
				} else if (number.intValue() >= other.intValue()) {
					result = false;
				}
				return result;
			}
		};
	}
	
	/**
	 * 返回数据源加上{@code value}得到最终的{@code result}，即{@code result=v+value}
	 */
	public static @NonNull CompositeFunction<Integer, Integer> toAdd(final int value) {
		return new DefaultFunction<Integer, Integer>() {
			@Nullable
			@Override
			protected Integer applyValue(@NonNull Integer integer) {
				// Plain int addition wraps on overflow: toAdd(1) on Integer.MAX_VALUE gives
				// Integer.MIN_VALUE, while toAdd(3) on 4 gives 7.
				return integer + value;
			}
		};
	}
	
	/**
	 * 返回数据源减去{@code value}得到最终的{@code result}，即{@code result=v-value}
	 */
	public static @NonNull CompositeFunction<Integer, Integer> toMinus(final int value) {
		return new DefaultFunction<Integer, Integer>() {
			@Nullable
			@Override
			protected Integer applyValue(@NonNull Integer integer) {
				// The same wrap-around rule applies: toMinus(2) on 5 gives 3, and toMinus(1) on
				// Integer.MIN_VALUE gives Integer.MAX_VALUE.
				return integer-value;
			}
		};
	}
}
