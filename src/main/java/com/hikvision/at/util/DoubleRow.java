package com.hikvision.at.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;

import com.hikvision.util.Objects;

import java.util.Arrays;
import java.util.Collection;

/**
 * Represents double row with 4 elements.
 * @param <E> The type of elements.
 */
public final class DoubleRow<E> implements Parcelable {

    /**
     * An implementation of {@link android.os.Parcelable.Creator}.
     */
    @NonNull
    public static final Creator<DoubleRow> CREATOR = new Creator<DoubleRow>() {
        @Override
        public DoubleRow createFromParcel(@NonNull Parcel in) {
            return new DoubleRow<>(in);
        }

        @Override
        public DoubleRow[] newArray(int size) {
            return new DoubleRow[size];
        }
    };

    /**
     * Always four elements, in index order: 0 front-left, 1 front-right, 2 back-left, 3
     * back-right.
     */
    @NonNull
    private final Object[] mValues;

    private DoubleRow(@NonNull Object[] values) {
        mValues = values;
    }

    private DoubleRow(@NonNull Parcel in) {
        // Read with DoubleRow's class loader. Length and nulls are taken as they were written.
        mValues = in.readArray(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Must stay paired with readArray in the parcel constructor.
        dest.writeArray(mValues);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        boolean equal = this == obj;
        if (!equal && (obj instanceof DoubleRow)) {
            DoubleRow<?> that = (DoubleRow<?>) obj;
            equal = Objects.isDeepEqual(mValues,that.mValues);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(mValues);
    }

    /**
     * Get the first value(front-left).
     * @return The first value.
     * @see #getFrontRight()
     * @see #getBackLeft()
     * @see #getBackRight()
     */
    @NonNull
    public E getFrontLeft() {
        return element(0);
    }

    /**
     * Get the second value(front-right).
     * @return The second value.
     * @see #getFrontLeft()
     * @see #getBackLeft()
     * @see #getBackRight()
     */
    @NonNull
    public E getFrontRight() {
        return element(1);
    }

    /**
     * Get the third value(back-left).
     * @return The third value.
     * @see #getFrontLeft()
     * @see #getFrontRight()
     * @see #getBackRight()
     */
    @NonNull
    public E getBackLeft() {
        return element(2);
    }

    /**
     * Get the forth value(back-Right).
     * @return The forth value.
     * @see #getFrontLeft()
     * @see #getFrontRight()
     * @see #getBackLeft()
     */
    @NonNull
    public E getBackRight() {
        return element(3);
    }

    @SuppressWarnings("unchecked")
    private E element(int index) {
        // Valid indexes are 0 to 3. The cast is unchecked and erased at runtime.
        return (E) mValues[index];
    }

    /**
     * Create a new instance by the specified values. Every value must be put in sequence.
     *
     * @param source Specified values, its size must be 4 and its type is <VAR>E</VAR>.
     * @param <E>    The type of values.
     * @return New instance, never be null.
     */
    @NonNull
    public static <E> DoubleRow<E> frontInTurn(@Size(4) @NonNull Collection<? extends E> source) {

        // Size is checked before nulls, so a wrong size is reported first.
        if (source.size() != 4) {
            throw new IllegalArgumentException("Size of source must be 4,but actually " +
                    "it is " + source.size() + " of collection:" + source);
        }

        if (source.contains(null)) {
            throw new NullPointerException("Collection should not contains null value.");
        }

        // The size is exactly 4, so the fresh array is filled and the row shares no storage with
        // source.
        Object[] values = source.toArray(new Object[4]);

        return new DoubleRow<>(values);
    }

    /**
     * The same as {@link #frontInTurn(Collection)}.
     *
     * @see #frontInTurn(Collection)
     */
    @NonNull
    public static <E> DoubleRow<E> frontInTurn(@Size(4) @NonNull E... source) {
        // Arrays.asList wraps without copying. The copy happens in the collection overload.
        return frontInTurn(Arrays.asList(source));
    }

    /**
     * Create a new instance by the specified values. Every value was clock-wise.
     *
     * @param source Specified values, its size must be 4 and its type is <VAR>E</VAR>.
     * @param <E>    The type of values.
     * @return New instance, never be null.
     */
    @NonNull
    public static <E> DoubleRow<E> clockwise(@Size(4) @NonNull Collection<? extends E> source) {

        if (source.size() != 4) {
            throw new IllegalArgumentException("Size of source must be 4,but actually " +
                    "it is " + source.size() + " of collection:" + source);
        }

        if (source.contains(null)) {
            throw new NullPointerException("Collection should not contains null value.");
        }

        Object[] values = source.toArray(new Object[4]);

        // Clockwise input is front-left, front-right, back-right, back-left. Swapping slots 2 and
        // 3 gives index order. For example, clockwise(a, b, c, d) has back-left d and back-right
        // c.
        Object forth = values[3];
        values[3] = values[2];
        values[2] = forth;

        return new DoubleRow<>(values);
    }

    /**
     * The same as {@link #clockwise(Collection)}.
     *
     * @see #clockwise(Collection)
     */
    @NonNull
    public static <E> DoubleRow<E> clockwise(@Size(4) @NonNull E... source) {
        return clockwise(Arrays.asList(source));
    }

    /**
     * Slots start as null, so build() throws NullPointerException until all four setters have run.
     * Each build copies the slots, so the builder can be reused.
     */
    public static final class Builder<E> implements com.hikvision.lang.Builder<DoubleRow<E>> {

        @NonNull
        private final Object[] values;

        /**
         * Create a builder for instance of {@code DoubleRow<E>}.
         */
        public Builder() {
            values = new Object[4];
        }

        @NonNull
        @Override
        public DoubleRow<E> build() {
            // The E[] cast is unchecked. The array stays Object[] at runtime, which asList
            // accepts.
            return frontInTurn(Arrays.asList((E[]) this.values));
        }

        /**
         * Set the elements of front-left, and must be non-null.
         *
         * @param element The element of front-left, and must be non-null.
         * @return Indicates to method-chaining.
         */
        @NonNull
        public Builder frontLeft(@NonNull E element) {
            // There is no null check here. Nulls are caught only at build().
            this.values[0] = element;
            return this;
        }

        /**
         * Set the elements of front-right, and must be non-null.
         *
         * @param element The element of front-right, and must be non-null.
         * @return Indicates to method-chaining.
         */
        @NonNull
        public Builder frontRight(@NonNull E element) {
            this.values[1] = element;
            return this;
        }

        /**
         * Set the elements of back-left, and must be non-null.
         *
         * @param element The element of back-left, and must be non-null.
         * @return Indicates to method-chaining.
         */
        @NonNull
        public Builder backLeft(@NonNull E element) {
            this.values[2] = element;
            return this;
        }

        /**
         * Set the elements of back-right, and must be non-null.
         *
         * @param element The element of back-right, and must be non-null.
         * @return Indicates to method-chaining.
         */
        @NonNull
        public Builder backRight(@NonNull E element) {
            this.values[3] = element;
            return this;
        }
    }
}
