/*
 * An immutable Parcelable identifier holding an Integer, Long or String. Equality, hashing and
 * toString use the string form, so Id.of(7) equals Id.of("7"). Numeric accessors return numbers
 * directly and parse strings. Static functions convert Long or String to Id, and Id to Long or
 * String, mapping null to null. Getter lets any object expose its Id, and its FEATURE_ID function
 * pulls that Id out.
 */
package com.hikvision.at.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.util.Objects;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

/**
 * 功能表示ID，其值可为数字或字符串，按字符串形式比较。
 */
public final class Id implements Parcelable {
    @NonNull public static final Parcelable.Creator<Id> CREATOR = new Parcelable.Creator<Id>() {
        @Override public Id createFromParcel(@NonNull Parcel in) {
            return new Id(in);
        }

        @Override public Id[] newArray(int size) {
            return new Id[size];
        }
    };

    @NonNull private final Object mValue;

    private Id(@NonNull Object value) {
        mValue = Objects.requireNonNull(value);
    }

    private Id(@NonNull Parcel in) {
        // readValue restores the boxed Integer, Long or String written by writeValue.
        this.mValue = in.readValue(getClass().getClassLoader());
    }

    @Override public int describeContents() {
        return 0;
    }

    @CallSuper @Override public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeValue(mValue);
    }

    @Override public boolean equals(Object obj) {
        if (obj instanceof Id) {
            Id other = (Id) obj;
            return asString().equals(other.asString());
        }
        return false;
    }

    @Override public int hashCode() {
        return asString().hashCode();
    }

    @Override @NonNull public String toString() {
        return asString();
    }

    public int intValue() {
        // Id.of("42").intValue() is 42, while Id.of("x") throws NumberFormatException. A Long is
        // narrowed by Number.intValue.
        return (mValue instanceof Number) ? ((Number) mValue).intValue()
            : Integer.parseInt(asString());
    }

    public long longValue() {
        return mValue instanceof Number ? ((Number) mValue).longValue()
            : Long.parseLong(asString());
    }

    @NonNull public String asString() {
        return mValue.toString();
    }

    /** 返回整型 */
    @NonNull public Integer asInteger() {
        return mValue instanceof Integer ? (Integer) mValue : intValue();
    }

    @NonNull public Long asLong() {
        // Id.of(7) stores an Integer, so this boxes longValue() as 7L. Id.of("7") is parsed
        // instead, and a non-numeric string throws NumberFormatException.
        return mValue instanceof Long ? (Long) mValue : longValue();
    }

    /**
     * The boxed parameter means a null argument fails in requireNonNull.
     */
    @NonNull public static Id of(@NonNull Integer value) {
        return new Id(value);
    }

    @NonNull public static Id of(@NonNull Long value) {
        return new Id(value);
    }

    @NonNull public static Id of(@NonNull String value) {
        return new Id(value);
    }

    @NonNull public static CompositeFunction<Long, Id> toValueOfLong() {
        return new DefaultFunction<Long, Id>() {
            @Nullable @Override public Id apply(@Nullable Long longValue) {
                return longValue == null ? null : Id.of(longValue);
            }
        };
    }

    @NonNull public static CompositeFunction<String, Id> toValueOfString() {
        return new DefaultFunction<String, Id>() {
            @Nullable @Override public Id apply(@Nullable String stringValue) {
                return stringValue == null ? null : Id.of(stringValue);
            }
        };
    }

    @NonNull public static CompositeFunction<Id, Long> toAsLong() {
        return new DefaultFunction<Id, Long>() {
            @Nullable @Override public Long apply(@Nullable Id id) {
                // Relies on asLong, so a string Id such as "abc" makes this throw
                // NumberFormatException instead of returning null.
                return id == null ? null : id.asLong();
            }
        };
    }

    @NonNull public static CompositeFunction<Id, String> toAsString() {
        return new DefaultFunction<Id, String>() {
            @Nullable @Override public String apply(@Nullable Id id) {
                return id == null ? null : id.asString();
            }
        };
    }

    public interface Getter {
        @NonNull Id getId();

        /**
         * As an interface field this is implicitly static and final, so every caller shares one
         * instance; a null getter gives null.
         */
        @NonNull CompositeFunction<Getter, Id> FEATURE_ID = new DefaultFunction<Getter, Id>() {
            @Nullable @Override public Id apply(@Nullable Getter getter) {
                return getter == null ? null : getter.getId();
            }
        };
    }
}
