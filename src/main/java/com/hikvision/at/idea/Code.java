/*
 * An immutable Parcelable wrapper around an Integer, Long or String. Equality and hashing use the
 * string form, so Code.of(5), Code.of(5L) and Code.of("5") are all equal and hash alike. Numeric
 * accessors return numbers directly and parse strings. Static functions convert Long and String to
 * Code and Code to String, mapping null to null.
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
 * 功能表示码，其值可为数字或字符串，按字符串形式比较。
 */
public final class Code implements Parcelable {
    /**
     * Wraps Integer 0, so it equals Code.of(0L) and Code.of("0").
     */
    @NonNull public static final Code ZERO = of(0);
    @NonNull public static final Code EMPTY = of("");

    public static final Creator<Code> CREATOR = new Creator<Code>() {
        @Override public Code createFromParcel(@NonNull Parcel in) {
            return new Code(in);
        }

        @Override public Code[] newArray(int size) {
            return new Code[size];
        }
    };

    @NonNull private final Object mValue;

    private Code(@NonNull Object value) {
        mValue = Objects.requireNonNull(value);
    }

    private Code(@NonNull Parcel in) {
        // readValue restores the boxed type that writeValue wrote, so after a round trip the
        // numeric accessors behave as before.
        mValue = in.readValue(getClass().getClassLoader());
    }

    @Override public int describeContents() {
        return 0;
    }

    @CallSuper @Override public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeValue(mValue);
    }

    @Override public boolean equals(Object obj) {
        if (obj instanceof Code) {
            Code other = (Code) obj;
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
        // A Long is narrowed by Number.intValue, so Code.of(4294967297L).intValue() is 1. A String
        // goes through Integer.parseInt, which throws NumberFormatException for "abc" or for
        // "3000000000".
        return (mValue instanceof Number) ? ((Number) mValue).intValue()
            : Integer.parseInt(asString());
    }

    public long longValue() {
        // Any Number is widened, and a String is parsed with Long.parseLong, which throws
        // NumberFormatException for non-numeric text.
        return mValue instanceof Number ? ((Number) mValue).longValue()
            : Long.parseLong(asString());
    }

    @NonNull public String asString() {
        return mValue.toString();
    }

    /** 返回整型 */
    @NonNull public Integer asInteger() {
        // A stored Integer is returned as is; anything else is boxed from intValue(), with the
        // same narrowing and parsing rules.
        return mValue instanceof Integer ? (Integer) mValue : intValue();
    }

    @NonNull public Long asLong() {
        return mValue instanceof Long ? (Long) mValue : longValue();
    }

    @NonNull public static Code of(int value) {
        return new Code(value);
    }

    @NonNull public static Code of(long value) {
        return new Code(value);
    }

    @NonNull public static Code of(@NonNull String value) {
        return new Code(value);
    }

    @NonNull public static CompositeFunction<Long, Code> toValueOfLong() {
        return new DefaultFunction<Long, Code>() {
            @Nullable @Override public Code apply(@Nullable Long value) {
                // Null gives null; otherwise the Long is unboxed so of(long) stores a Long.
                return value == null ? null : Code.of(value.longValue());
            }
        };
    }

    @NonNull public static CompositeFunction<String, Code> toValueOfString() {
        return new DefaultFunction<String, Code>() {
            @Nullable @Override public Code apply(@Nullable String value) {
                return value == null ? null : Code.of(value);
            }
        };
    }

    @NonNull public static CompositeFunction<Code, String> toAsString() {
        return new DefaultFunction<Code, String>() {
            @Nullable @Override public String apply(@Nullable Code code) {
                return code == null ? null : code.asString();
            }
        };
    }
}
