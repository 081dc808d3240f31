package com.hikvision.util;

import android.support.annotation.CheckResult;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;

import java.lang.reflect.Array;
import java.util.List;

public abstract class Arrays {
	public static final int INDEX_NOT_FOUND = -1;

	/**
	 * A zero-length array has no elements to change, so one shared instance of each type can be
	 * handed out freely.
	 */
	@NonNull
	@Size(0)
	public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

	@NonNull
	@Size(0)
	public static final Class<?>[] EMPTY_CLASS_ARRAY = new Class<?>[0];

	@NonNull
	@Size(0)
	public static final String[] EMPTY_STRING_ARRAY = new String[0];

	@NonNull
	@Size(0)
	public static final long[] EMPTY_LONG_ARRAY = new long[0];

	@NonNull
	@Size(0)
	public static final Long[] EMPTY_LONG_OBJECT_ARRAY = new Long[0];

	@NonNull
	@Size(0)
	public static final int[] EMPTY_INT_ARRAY = new int[0];

	@NonNull
	@Size(0)
	public static final Integer[] EMPTY_INTEGER_OBJECT_ARRAY = new Integer[0];

	@NonNull
	@Size(0)
	public static final short[] EMPTY_SHORT_ARRAY = new short[0];

	@NonNull
	@Size(0)
	public static final Short[] EMPTY_SHORT_OBJECT_ARRAY = new Short[0];

	@NonNull
	@Size(0)
	public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

	@NonNull
	@Size(0)
	public static final Byte[] EMPTY_BYTE_OBJECT_ARRAY = new Byte[0];

	@NonNull
	@Size(0)
	public static final double[] EMPTY_DOUBLE_ARRAY = new double[0];

	@NonNull
	@Size(0)
	public static final Double[] EMPTY_DOUBLE_OBJECT_ARRAY = new Double[0];

	@NonNull
	@Size(0)
	public static final float[] EMPTY_FLOAT_ARRAY = new float[0];

	@NonNull
	@Size(0)
	public static final Float[] EMPTY_FLOAT_OBJECT_ARRAY = new Float[0];

	@NonNull
	@Size(0)
	public static final boolean[] EMPTY_BOOLEAN_ARRAY = new boolean[0];

	@NonNull
	@Size(0)
	public static final Boolean[] EMPTY_BOOLEAN_OBJECT_ARRAY = new Boolean[0];

	@NonNull
	@Size(0)
	public static final char[] EMPTY_CHAR_ARRAY = new char[0];

	@NonNull
	@Size(0)
	public static final Character[] EMPTY_CHARACTER_OBJECT_ARRAY = new Character[0];

	/**
	 * Instances should NOT be constructed in standard programming.
	 */
	private Arrays() throws UnsupportedOperationException {
		// Throwing here also blocks creation through reflection, since the class holds only static
		// members.
		throw new UnsupportedOperationException(getClass() + " Cannot be instantiated.");
	}

	@NonNull
	public static <T> T[] arrayOf(@NonNull Class<? extends T> componentType, @IntRange(from = 0) int length) {
		// The unchecked cast erases to Object[], so a primitive componentType such as int.class
		// fails here with ClassCastException. A negative length throws NegativeArraySizeException.
		@SuppressWarnings(value = "unchecked")
		final T[] result = (T[]) Array.newInstance(componentType, length);
		return result;
	}

	@NonNull
	public static <T> T[][] multiArrayOf(@NonNull Class<T> componentType, @IntRange(from = 0) int rowLength, @IntRange(from = 0) int columnLength) {
		// Every row is created with columnLength slots, all null. A rowLength of 2 and a
		// columnLength of 3 give two rows of three.
		@SuppressWarnings(value = "unchecked")
		final T[][] result = (T[][]) Array.newInstance(componentType, rowLength, columnLength);
		return result;
	}

	/**
	 * Uses this method to make multiple dimension arrays
	 * @param componentType
	 * @param lengthOfFirstDimension
	 * @param lengthOfSecondDimension
	 * @param otherDimensionLengths
	 * when otherDimensionLengths is empty, the result will be single dimension array.
	 * @return a multidimensional array of the given dimensions with the given type zero initialized.
	 */
	@NonNull
	public static Object multiArrayOf(@NonNull Class<?> componentType, @IntRange(from = 0) int lengthOfFirstDimension, @IntRange(from = 0) int lengthOfSecondDimension, @NonNull @Size(max = 253) int... otherDimensionLengths) {
		if (otherDimensionLengths.length == 0) {
			return arrayOf(componentType, lengthOfFirstDimension);
		}

		// Prepends the two fixed lengths to the rest, so the shape order is first, second, then
		// the others in order. For lengths 2 and 3 with {4}, this gives {2, 3, 4}, a 2 x 3 x 4
		// array.
		final int[] dimensionLengths = insert(otherDimensionLengths, 0, lengthOfFirstDimension, lengthOfSecondDimension);
		// Array.newInstance rejects more than 255 dimensions, and two fixed lengths plus at most
		// 253 others stay within that. Any negative length throws NegativeArraySizeException.
		final Object result = Array.newInstance(componentType, dimensionLengths);
		return result;
	}

	/**
	 * Nothing to do.
	 * @param values the long types
	 * @return the long[], the format is {@code long[]}
	 */
	@NonNull
	public static long[] longValues(@NonNull long... values) {
		// When a caller passes an existing array, varargs hand over that array as is. The result
		// is then that same array, and changes show through both references. The same holds for
		// every *Values method and for values.
		return values;
	}

	/**
	 * Converts the <strong>long[]</strong> into <strong>Long[]</strong>.
	 * @param values the long types
	 * @return the long[], the format is {@code Long[]}
	 */
	@NonNull
	public static Long[] longs(@NonNull long... values) {
		// Each element is autoboxed into a new Long[] of the same length. Empty input gives a new
		// empty array, not EMPTY_LONG_OBJECT_ARRAY. The other boxing methods below follow the same
		// rule.
		final int length = values.length;
		final Long[] result = new Long[length];

		for (int i = 0; i < length; i++) {
			result[i] = values[i];
		}

		return result;
	}

	/**
	 * Nothing to do.
	 * @param values the int types
	 * @return the int[], the format is {@code int[]}
	 */
	@NonNull
	public static int[] intValues(@NonNull int... values) {
		return values;
	}

	/**
	 * Converts the <strong>int[]</strong> into <strong>Integer[]</strong>.
	 * @param values the int types
	 * @return the int[], the format is {@code Integer[]}
	 */
	@NonNull
	public static Integer[] integers(@NonNull int... values) {
		final int length = values.length;
		final Integer[] result = new Integer[length];

		for (int i = 0; i < length; i++) {
			result[i] = values[i];
		}

		return result;
	}

	/**
	 * Nothing to do.
	 * @param values the short types
	 * @return the short[], the format is {@code short[]}
	 */
	@NonNull
	public static short[] shortValues(@NonNull short... values) {
		return values;
	}

	/**
	 * Converts the <strong>short[]</strong> into <strong>Short[]</strong>.
	 * @param values the short types
	 * @return the short[], the format is {@code Short[]}
	 */
	@NonNull
	public static Short[] shorts(@NonNull short... values) {
		final int length = values.length;
		final Short[] result = new Short[length];

		for (int i = 0; i < length; i++) {
			result[i] = values[i];
		}

		return result;
	}

	/**
	 * Nothing to do.
	 * @param values the char types
	 * @return the char[], the format is {@code char[]}
	 */
	@NonNull
	public static char[] charValues(@NonNull char... values) {
		return values;
	}

	/**
	 * Converts the <strong>char[]</strong> into <strong>Character[]</strong>.
	 * @param values the char types
	 * @return the char[], the format is {@code Character[]}
	 */
	@NonNull
	public static Character[] characters(@NonNull char... values) {
		final int length = values.length;
		final Character[] result = new Character[length];

		for (int i = 0; i < length; i++) {
			result[i] = values[i];
		}

		return result;
	}

	/**
	 * Nothing to do.
	 * @param values the byte types
	 * @return the byte[], the format is {@code byte[]}
	 */
	@NonNull
	public static byte[] byteValues(@NonNull byte... values) {
		return values;
	}

	/**
	 * Converts the <strong>byte[]</strong> into <strong>Byte[]</strong>.
	 * @param values the byte types
	 * @return the byte[], the format is {@code Byte[]}
	 */
	@NonNull
	public static Byte[] bytes(@NonNull byte... values) {
		final int length = values.length;
		final Byte[] result = new Byte[length];

		for (int i = 0; i < length; i++) {
			result[i] = values[i];
		}

		return result;
	}

	/**
	 * Nothing to do.
	 * @param values the boolean types
	 * @return the boolean[], the format is {@code boolean[]}
	 */
	@NonNull
	public static boolean[] booleanValues(@NonNull boolean... values) {
		return values;
	}

	/**
	 * Converts the <strong>boolean[]</strong> into <strong>Boolean[]</strong>.
	 * @param values the boolean types
	 * @return the boolean[], the format is {@code Boolean[]}
	 */
	@NonNull
	public static Boolean[] booleans(@NonNull boolean... values) {
		final int length = values.length;
		final Boolean[] result = new Boolean[length];

		for (int i = 0; i < length; i++) {
			result[i] = values[i];
		}

		return result;
	}

	/**
	 * Nothing to do.
	 * @param values the double types
	 * @return the double[], the format is {@code double[]}
	 */
	@NonNull
	public static double[] doubleValues(@NonNull double... values) {
		return values;
	}

	/**
	 * Converts the <strong>double[]</strong> into <strong>Double[]</strong>.
	 * @param values the double types
	 * @return the double[], the format is {@code Double[]}
	 */
	@NonNull
	public static Double[] doubles(@NonNull double... values) {
		final int length = values.length;
		final Double[] result = new Double[length];

		for (int i = 0; i < length; i++) {
			result[i] = values[i];
		}

		return result;
	}

	/**
	 * Nothing to do.
	 * @param values the float types
	 * @return the float[], the format is {@code float[]}
	 */
	@NonNull
	public static float[] floatValues(@NonNull float... values) {
		return values;
	}

	/**
	 * Converts the <strong>float[]</strong> into <strong>Float[]</strong>.
	 * @param values the float types
	 * @return the float[], the format is {@code Float[]}
	 */
	@NonNull
	public static Float[] floats(@NonNull float... values) {
		final int length = values.length;
		final Float[] result = new Float[length];

		for (int i = 0; i < length; i++) {
			result[i] = values[i];
		}

		return result;
	}

	/**
	 * Nothing to do.
	 * @param values the values
	 * @param <T> the element type
	 * @return the values
	 */
	@SafeVarargs
	@NonNull
	public static <T> T[] values(@NonNull T... values) {
		return values;
	}

	@NonNull
	public static Object[] castObjectsFrom(@NonNull Object array) {
		// Checked first, so any reference array, including a nested int[][], is returned as the
		// same instance without a copy. Only primitive arrays are boxed into a new array.
		if (array instanceof Object[]) {
			return (Object[]) array;
		}

		if (array instanceof byte[]) {
			final byte[] cast = (byte[]) array;
			return bytes(cast);
		}

		if (array instanceof short[]) {
			final short[] cast = (short[]) array;
			return shorts(cast);
		}

		if (array instanceof int[]) {
			final int[] cast = (int[]) array;
			return integers(cast);
		}

		if (array instanceof long[]) {
			final long[] cast = (long[]) array;
			return longs(cast);
		}

		if (array instanceof char[]) {
			final char[] cast = (char[]) array;
			return characters(cast);
		}

		if (array instanceof float[]) {
			final float[] cast = (float[]) array;
			return floats(cast);
		}

		if (array instanceof double[]) {
			final double[] cast = (double[]) array;
			return doubles(cast);
		}

		if (array instanceof boolean[]) {
			final boolean[] cast = (boolean[]) array;
			return booleans(cast);
		}

		// Every array type is handled above, so this is reached for null or a non-array value.
		// badArray throws the matching exception.
		throw badArray(array);
	}

	public static boolean isArray(@Nullable Object object) {
		return Objects.isArray(object);
	}

	public static boolean isEmpty(@NonNull Object[] array) {
		return getLength(array) == 0;
	}

	/**
	 * Returns the length of the specified array.
	 * @param array the array to get the length of
	 * @return the length of the array
	 */
	public static @IntRange(from = 0) int getLength(@NonNull Object array) {
		return Array.getLength(array);
	}

	/**
	 * Gets the element in the
	 * array at the specified index.
	 * @param array the array
	 * @param index the index
	 * @return the array element
	 */
	public static @Nullable Object getFrom(@NonNull Object array, @IntRange(from = 0) int index) {
		// Primitive elements come back boxed. An index outside 0 to length - 1 throws
		// ArrayIndexOutOfBoundsException.
		return Array.get(array, index);
	}

	/**
	 * Sets the element in the array specified by the index to the new value.
	 * @param array  the array
	 * @param index  the index
	 * @param newVal the new value
	 */
	public static void setInto(@NonNull Object array, @IntRange(from = 0) int index, @Nullable Object newVal) {
		// Array.set unboxes and widens primitive values. A value that cannot be converted to the
		// component type throws IllegalArgumentException.
		Array.set(array, index, newVal);
	}

	/**
	 * Inserts a value into a copy of the original array.
	 * @param <N>   the type of target array
	 * @param array the original array
	 * @param index the index in the above array
	 * @param value the inserted value
	 * @return the new array with {@code value} at the {@code index}, and remaining elements will be copied
	 */
	@CheckResult
	@NonNull
	public static <N> N[] insert(@NonNull N[] array, int index, @Nullable N value) {
		// noinspection ConstantConditions
		Objects.requireNonNull(array);

		// The index may equal array.length, which appends. Inserting v at 2 into {a, b} gives {a,
		// b, v}.
		if (index < 0 || index > array.length) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Length: " + array.length);
		}

		@SuppressWarnings(value = "unchecked")
		final N[] result = (N[]) Array.newInstance(array.getClass().getComponentType(), array.length + 1);
		result[index] = value;

		// The guards skip the copy when nothing lies before or after the index.
		if (index > 0) {
			System.arraycopy(array, 0, result, 0, index);
		}

		if (index < array.length) {
			// Shifts the tail right by one to leave the slot at index for value.
			System.arraycopy(array, index, result, index + 1, array.length - index);
		}

		return result;
	}

	/**
	 * Inserts the given values into a copy of the original array.
	 * @param <N>       the type of target array
	 * @param array     the original array
	 * @param index     the index in the above array
	 * @param newArray  the first inserted value
	 * @param moreArray more inserted values
	 * @return the new array
	 */
	@SafeVarargs
	@CheckResult
	@NonNull
	public static <N> N[] insert(@NonNull N[] array, int index, @Nullable N newArray, @NonNull N... moreArray) {
		// noinspection ConstantConditions
		Objects.requireNonNull(array);
		// Puts newArray ahead of moreArray, so the values keep call order. Inserting x, y at index
		// 1 of {a, b, c} gives {a, x, y, b, c}.
		final N[] newArrays = insert(moreArray, 0, newArray);

		if (newArrays.length == 0) {
			@SuppressWarnings(value = "unchecked")
			final N[] result = (N[]) array.clone();
			return result;
		}

		// An index equal to array.length is allowed and appends after the last element.
		if (index < 0 || index > array.length) {
			throw new IndexOutOfBoundsException("Index: " + index + ", length: " + array.length);
		}

		@SuppressWarnings(value = "unchecked")
		final N[] result = (N[]) Array.newInstance(array.getClass().getComponentType(), array.length + newArrays.length);
		System.arraycopy(newArrays, 0, result, index, newArrays.length);

		if (index > 0) {
			System.arraycopy(array, 0, result, 0, index);
		}

		if (index < array.length) {
			System.arraycopy(array, index, result, index + newArrays.length, array.length - index);
		}

		return result;
	}

	/**
	 * Inserts the given values into a copy of the original array.
	 * @param array     the original array
	 * @param index     the index in the above array
	 * @param value     the inserted value
	 * @param moreValue more inserted value
	 * @return the new array
	 */
	@CheckResult
	@NonNull
	public static int[] insert(@NonNull int[] array, int index, int value, @NonNull int... moreValue) {
		// noinspection ConstantConditions
		Objects.requireNonNull(array);

		if (index < 0 || index > array.length) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Length: " + array.length);
		}

		// Room for the original plus value plus every extra. Inserting 5 and {6, 7} at index 1 of
		// {10, 20} gives length 5 and {10, 5, 6, 7, 20}.
		final int[] result = new int[array.length + 1 + moreValue.length];
		result[index] = value;
		// The extra values follow value directly, ahead of the shifted tail.
		System.arraycopy(moreValue, 0, result, index + 1, moreValue.length);

		if (index > 0) {
			System.arraycopy(array, 0, result, 0, index);
		}

		if (index < array.length) {
			System.arraycopy(array, index, result, index + 1 + moreValue.length, array.length - index);
		}

		return result;
	}

	@SafeVarargs
	@NonNull
	@Size(min = 0)
	public static <E> /* Fixed Size */List<E> asList(@NonNull E... elements) {
		// A non-empty result is backed by elements, so set writes through to the array. add and
		// remove throw UnsupportedOperationException.
		return elements.length == 0 ? Collections.<E>emptyList() : java.util.Arrays.asList(elements);
	}

	/**
	 * Sorts the specified array into ascending order.
	 * @param array the array to be sorted
	 */
	public static void sort(@NonNull int[] array) {
		java.util.Arrays.sort(array);
	}

	/**
	 * Sorts the specified range of the array into ascending order. The range
	 * to be sorted extends from the index {@code fromIndex}, inclusive, to
	 * the index {@code toIndex}, exclusive. If {@code fromIndex == toIndex},
	 * the range to be sorted is empty.
	 * @param array     the array to be sorted
	 * @param fromIndex the index of the first element, inclusive, to be sorted
	 * @param toIndex   the index of the last element, exclusive, to be sorted
	 */
	public static void sort(@NonNull int[] array, int fromIndex, int toIndex) {
		// Like every range sort here, this throws IllegalArgumentException when fromIndex >
		// toIndex. It throws ArrayIndexOutOfBoundsException when fromIndex < 0 or toIndex >
		// length.
		java.util.Arrays.sort(array, fromIndex, toIndex);
	}

	/**
	 * Sorts the specified array into ascending order.
	 * @param array the array to be sorted
	 */
	public static void sort(@NonNull long[] array) {
		java.util.Arrays.sort(array);
	}

	/**
	 * Sorts the specified range of the array into ascending order. The range
	 * to be sorted extends from the index {@code fromIndex}, inclusive, to
	 * the index {@code toIndex}, exclusive. If {@code fromIndex == toIndex},
	 * the range to be sorted is empty.
	 * @param array     the array to be sorted
	 * @param fromIndex the index of the first element, inclusive, to be sorted
	 * @param toIndex   the index of the last element, exclusive, to be sorted
	 */
	public static void sort(@NonNull long[] array, int fromIndex, int toIndex) {
		java.util.Arrays.sort(array, fromIndex, toIndex);
	}

	/**
	 * Sorts the specified array into ascending order.
	 * @param array the array to be sorted
	 */
	public static void sort(@NonNull short[] array) {
		java.util.Arrays.sort(array);
	}

	/**
	 * Sorts the specified range of the array into ascending order. The range
	 * to be sorted extends from the index {@code fromIndex}, inclusive, to
	 * the index {@code toIndex}, exclusive. If {@code fromIndex == toIndex},
	 * the range to be sorted is empty.
	 * @param array     the array to be sorted
	 * @param fromIndex the index of the first element, inclusive, to be sorted
	 * @param toIndex   the index of the last element, exclusive, to be sorted
	 */
	public static void sort(@NonNull short[] array, int fromIndex, int toIndex) {
		java.util.Arrays.sort(array, fromIndex, toIndex);
	}

	/**
	 * Sorts the specified array into ascending order.
	 * @param array the array to be sorted
	 */
	public static void sort(@NonNull char[] array) {
		java.util.Arrays.sort(array);
	}

	/**
	 * Sorts the specified range of the array into ascending order. The range
	 * to be sorted extends from the index {@code fromIndex}, inclusive, to
	 * the index {@code toIndex}, exclusive. If {@code fromIndex == toIndex},
	 * the range to be sorted is empty.
	 * @param array     the array to be sorted
	 * @param fromIndex the index of the first element, inclusive, to be sorted
	 * @param toIndex   the index of the last element, exclusive, to be sorted
	 */
	public static void sort(@NonNull char[] array, int fromIndex, int toIndex) {
		java.util.Arrays.sort(array, fromIndex, toIndex);
	}

	/**
	 * Sorts the specified array into ascending order.
	 * @param array the array to be sorted
	 */
	public static void sort(@NonNull byte[] array) {
		java.util.Arrays.sort(array);
	}

	/**
	 * Sorts the specified range of the array into ascending order. The range
	 * to be sorted extends from the index {@code fromIndex}, inclusive, to
	 * the index {@code toIndex}, exclusive. If {@code fromIndex == toIndex},
	 * the range to be sorted is empty.
	 * @param array     the array to be sorted
	 * @param fromIndex the index of the first element, inclusive, to be sorted
	 * @param toIndex   the index of the last element, exclusive, to be sorted
	 */
	public static void sort(@NonNull byte[] array, int fromIndex, int toIndex) {
		java.util.Arrays.sort(array, fromIndex, toIndex);
	}

	/**
	 * Sorts the specified array into ascending order.
	 * @param array the array to be sorted
	 */
	public static void sort(@NonNull float[] array) {
		java.util.Arrays.sort(array);
	}

	/**
	 * Sorts the specified range of the array into ascending order. The range
	 * to be sorted extends from the index {@code fromIndex}, inclusive, to
	 * the index {@code toIndex}, exclusive. If {@code fromIndex == toIndex},
	 * the range to be sorted is empty.
	 * @param array     the array to be sorted
	 * @param fromIndex the index of the first element, inclusive, to be sorted
	 * @param toIndex   the index of the last element, exclusive, to be sorted
	 */
	public static void sort(@NonNull float[] array, int fromIndex, int toIndex) {
		java.util.Arrays.sort(array, fromIndex, toIndex);
	}

	/**
	 * Sorts the specified array into ascending order.
	 * @param array the array to be sorted
	 */
	public static void sort(@NonNull double[] array) {
		java.util.Arrays.sort(array);
	}

	/**
	 * Sorts the specified range of the array into ascending order. The range
	 * to be sorted extends from the index {@code fromIndex}, inclusive, to
	 * the index {@code toIndex}, exclusive. If {@code fromIndex == toIndex},
	 * the range to be sorted is empty.
	 * @param array     the array to be sorted
	 * @param fromIndex the index of the first element, inclusive, to be sorted
	 * @param toIndex   the index of the last element, exclusive, to be sorted
	 */
	public static void sort(@NonNull double[] array, int fromIndex, int toIndex) {
		java.util.Arrays.sort(array, fromIndex, toIndex);
	}

	/**
	 * Sorts the specified array into ascending order, according to the
	 * natural ordering of its elements.
	 * @param array the array to be sorted
	 */
	public static void sort(@NonNull Object[] array) {
		// Elements must be mutually Comparable, or ClassCastException is thrown. Equal elements
		// keep their relative order.
		java.util.Arrays.sort(array);
	}

	/**
	 * Sorts the specified range of the array into ascending order, according
	 * to the natural ordering of its elements. The range
	 * to be sorted extends from the index {@code fromIndex}, inclusive, to
	 * the index {@code toIndex}, exclusive. If {@code fromIndex == toIndex},
	 * the range to be sorted is empty.
	 * @param array     the array to be sorted
	 * @param fromIndex the index of the first element, inclusive, to be sorted
	 * @param toIndex   the index of the last element, exclusive, to be sorted
	 */
	public static void sort(@NonNull Object[] array, int fromIndex, int toIndex) {
		java.util.Arrays.sort(array, fromIndex, toIndex);
	}

	public static boolean isEqual(@Nullable long[] arr1, @Nullable long[] arr2) {
		return java.util.Arrays.equals(arr1, arr2);
	}

	public static boolean isEqual(@Nullable int[] arr1, @Nullable int[] arr2) {
		return java.util.Arrays.equals(arr1, arr2);
	}

	public static boolean isEqual(@Nullable short[] arr1, @Nullable short[] arr2) {
		return java.util.Arrays.equals(arr1, arr2);
	}

	public static boolean isEqual(@Nullable char[] arr1, @Nullable char[] arr2) {
		return java.util.Arrays.equals(arr1, arr2);
	}

	public static boolean isEqual(@Nullable byte[] arr1, @Nullable byte[] arr2) {
		return java.util.Arrays.equals(arr1, arr2);
	}

	public static boolean isEqual(@Nullable boolean[] arr1, @Nullable boolean[] arr2) {
		return java.util.Arrays.equals(arr1, arr2);
	}

	/**
	 * Float and double equality compares bit patterns as Double.equals and Float.equals do. NaN
	 * matches NaN, and 0.0 differs from -0.0.
	 */
	public static boolean isEqual(@Nullable double[] arr1, @Nullable double[] arr2) {
		return java.util.Arrays.equals(arr1, arr2);
	}

	public static boolean isEqual(@Nullable float[] arr1, @Nullable float[] arr2) {
		return java.util.Arrays.equals(arr1, arr2);
	}

	public static boolean isDeepEqual(@Nullable Object o1, @Nullable Object o2) {
		// Catches the same instance, and two nulls, before any element walk.
		if (o1 == o2) return true;
		if (o1 == null || o2 == null) return false;

		// Object[] goes through deepEquals, so nested arrays of any kind compare by content.
		if (o1 instanceof Object[] && o2 instanceof Object[]) return java.util.Arrays.deepEquals((Object[]) o1, (Object[]) o2);
		if (o1 instanceof byte[] && o2 instanceof byte[]) return isEqual((byte[]) o1, (byte[]) o2);
		if (o1 instanceof short[] && o2 instanceof short[]) return isEqual((short[]) o1, (short[]) o2);
		if (o1 instanceof int[] && o2 instanceof int[]) return isEqual((int[]) o1, (int[]) o2);
		if (o1 instanceof long[] && o2 instanceof long[]) return isEqual((long[]) o1, (long[]) o2);
		if (o1 instanceof char[] && o2 instanceof char[]) return isEqual((char[]) o1, (char[]) o2);
		if (o1 instanceof float[] && o2 instanceof float[]) return isEqual((float[]) o1, (float[]) o2);
		if (o1 instanceof double[] && o2 instanceof double[]) return isEqual((double[]) o1, (double[]) o2);
		if (o1 instanceof boolean[] && o2 instanceof boolean[]) return isEqual((boolean[]) o1, (boolean[]) o2);

		// Arrays of different element types, such as int[] and long[], reach here. For an array
		// o1, equals compares identity, which already failed above, so the result is false.
		return o1.equals(o2);
	}

	public static int hashCode(@Nullable long[] arr) {
		return java.util.Arrays.hashCode(arr);
	}

	public static int hashCode(@Nullable int[] arr) {
		return java.util.Arrays.hashCode(arr);
	}

	public static int hashCode(@Nullable short[] arr) {
		return java.util.Arrays.hashCode(arr);
	}

	public static int hashCode(@Nullable char[] arr) {
		return java.util.Arrays.hashCode(arr);
	}

	public static int hashCode(@Nullable byte[] arr) {
		return java.util.Arrays.hashCode(arr);
	}

	public static int hashCode(@Nullable boolean[] arr) {
		return java.util.Arrays.hashCode(arr);
	}

	public static int hashCode(@Nullable float[] arr) {
		return java.util.Arrays.hashCode(arr);
	}

	public static int hashCode(@Nullable double[] arr) {
		return java.util.Arrays.hashCode(arr);
	}

	public static int hashCode(@Nullable Object[] arr) {
		return java.util.Arrays.hashCode(arr);
	}

	public static int deepHashCode(@Nullable Object[] arr) {
		return java.util.Arrays.deepHashCode(arr);
	}

	public static int deepHashCode(@Nullable Object object) {
		// The cast selects the Object[] overload, so this does not recurse into the same method.
		// Nested arrays are hashed by content through java.util.Arrays.deepHashCode.
		if (object instanceof Object[]) return deepHashCode((Object[]) object);
		if (object instanceof byte[]) return hashCode((byte[]) object);
		if (object instanceof short[]) return hashCode((short[]) object);
		if (object instanceof int[]) return hashCode((int[]) object);
		if (object instanceof long[]) return hashCode((long[]) object);
		if (object instanceof char[]) return hashCode((char[]) object);
		if (object instanceof float[]) return hashCode((float[]) object);
		if (object instanceof double[]) return hashCode((double[]) object);
		if (object instanceof boolean[]) return hashCode((boolean[]) object);
		return Objects.hashCode(object);
	}

	@NonNull
	public static String deepToString(@Nullable Object[] arr) {
		return java.util.Arrays.deepToString(arr);
	}

	/**
	 * Throws instead of returning, like badArray, so it can be used as "throw notAnArray(x)".
	 */
	private static IllegalArgumentException notAnArray(@NonNull Object array) {
		throw new IllegalArgumentException("Not an array: " + array.getClass());
	}

	private static IllegalArgumentException incompatibleType(@NonNull Object array) {
		throw new IllegalArgumentException("Array has incompatible type: " + array.getClass());
	}

	/**
	 * Every path throws. The exception return type lets callers write "throw badArray(x)", so the
	 * compiler treats the branch as ending.
	 */
	private static RuntimeException badArray(@Nullable Object array) {
		// Null is tested first because the later checks call getClass().
		if (array == null) throw new NullPointerException("array == null");
		if (!array.getClass().isArray()) throw notAnArray(array);
		throw incompatibleType(array);
	}
}
