/*
 * Holds an immutable pair of two non-null values of the same type, built through of and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same left-then-right order, and CREATOR rebuilds a Row from a Parcel.
 */
package com.hikvision.at.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.util.Objects;

/**
 * 模型对象复合类型.
 * */
@SuppressWarnings("ALL")
public final class Row<E> implements Parcelable {

    @NonNull private final E mLeft;

    @NonNull private final E mRight;

    private Row(@NonNull E left, @NonNull E right) {
        this.mLeft = left;
        this.mRight = right;
    }

    private Row(@NonNull final Parcel in) {
        // Both values are read with Row's own class loader, in the order writeToParcel wrote them;
        // reading in another order would swap left and right.
        final ClassLoader loader = this.getClass().getClassLoader();
        this.mLeft = (E) in.readValue(loader);
        this.mRight = (E) in.readValue(loader);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @CallSuper
    public void writeToParcel(final @NonNull Parcel dest, final int flags) {
        // writeValue only handles types Parcel knows, such as primitives, strings and Parcelables,
        // so E must be one of those or writing fails at runtime.
        dest.writeValue(this.mLeft);
        dest.writeValue(this.mRight);
    }

    @Override
    public boolean equals(@Nullable final Object obj) {
        final boolean result;
        if (this == obj) {
            result = true;
        } else {
            if (obj instanceof Row) {
                final Row<?> other = (Row) obj;
                // The single & evaluates both comparisons; deep equality makes array-valued sides
                // compare by content.
                result = Objects.isDeepEqual(this.mLeft, other.mLeft) & Objects.isDeepEqual(this.mRight, other.mRight);
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.mLeft, this.mRight);
    }

    @Override
    public String toString() {
        return "left=" + this.mLeft + " and right=" + this.mRight;
    }

    @NonNull
    public E getLeft() {
        return this.mLeft;
    }

    @NonNull
    public E getRight() {
        return this.mRight;
    }

    @NonNull
    public static <E> Row<E> of(@NonNull final E left, @NonNull final E right) {
        // Nulls are rejected here because the private constructor does not check them.
        Objects.requireNonNull(left, "left");
        Objects.requireNonNull(right, "right");
        return new Row<E>(left, right);
    }

    @NonNull
    public static final Creator<Row> CREATOR = new Creator<Row>() {
        @Override
        public Row createFromParcel(final @NonNull Parcel source) {
            return new Row(source);
        }

        @Override
        public Row[] newArray(int size) {
            return new Row[size];
        }
    };
}
