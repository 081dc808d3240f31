package com.hikvision.at.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.util.Objects;

/**
 * An ordered pair of objects.
 *
 * <p>
 *     Non-mutable objects.
 * </p>
 *
 * @param <E> The type of both elements.
 */
public final class Column<E> implements Parcelable {

    /**
     * An implementation of {@link android.os.Parcelable.Creator}.
     */
    @NonNull
    public static final Creator<Column> CREATOR = new Creator<Column>() {
        @Override
        public Column createFromParcel(@NonNull Parcel in) {
            // Reads front then back, the same order writeToParcel writes them.
            return new Column<>(in);
        }

        @Override
        public Column[] newArray(int size) {
            return new Column[size];
        }
    };

    @NonNull
    private final E mFront;

    @NonNull
    private final E mBack;

    private Column(@NonNull E front, @NonNull E back) {
        mFront = front;
        mBack = back;
    }

    private Column(@NonNull Parcel in) {
        // Both elements are read with Column's own class loader, so the element classes must be
        // loadable by it.
        ClassLoader loader = getClass().getClassLoader();
        //noinspection unchecked
        mFront = (E) in.readValue(loader);
        //noinspection unchecked
        mBack = (E) in.readValue(loader);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The write order must match the parcel constructor: front first, then back.
        dest.writeValue(mFront);
        dest.writeValue(mBack);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        boolean equal = this == obj;
        if (!equal && (obj instanceof Column)) {
            Column<?> that = (Column<?>) obj;
            // The non-short-circuit & always evaluates both comparisons. The result is the same as
            // with &&.
            equal = Objects.isDeepEqual(mFront, that.mFront)
                    & Objects.isDeepEqual(mBack, that.mBack);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mFront,mBack);
    }

    @Override
    public String toString() {
        // For elements 1 and 2 the output is: front=1 and back=2.
        return "front=" + mFront + " and back=" + mBack;
    }

    /**
     * Get the front one of this column.
     * @return The front one, never be null.
     * @see #getBack()
     */
    @NonNull
    public E getFront() {
        return mFront;
    }

    /**
     * Get the back one of this column.
     * @return The back one, never be null.
     * @see #getFront()
     */
    @NonNull
    public E getBack() {
        return mBack;
    }

    /**
     * Get a new instance of {@link Column} by the specified elements.
     * @param front The front one, its type is <VAR>E</VAR>, can not be null.
     * @param back The back one, its type is <VAR>E</VAR>, can not be null.
     * @param <E> The type of both elements.
     * @return A new instance that never be null.
     */
    @NonNull
    public static <E> Column<E> of(@NonNull E front, @NonNull E back) {
        // These checks back the non-null contract of getFront and getBack for instances built
        // here.
        Objects.requireNonNull(front,"front");
        Objects.requireNonNull(back,"back");
        return new Column<>(front, back);
    }

}
