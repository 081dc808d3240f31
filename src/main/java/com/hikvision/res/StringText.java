/*
 * Wraps a fixed string that never depends on a context. Both asString forms and toString return
 * the stored content unchanged. The parcel form is whatever Parcels.writeStringValue writes, and
 * Parcels.readStringValue reads it back.
 */
package com.hikvision.res;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.hikvision.os.Parcels;
import com.hikvision.util.Objects;

/**
 * Literal string.
 */
final class StringText extends Text {
    @SuppressWarnings("UnusedDeclaration") @NonNull
    public static final Creator<StringText> CREATOR = new Creator<StringText>() {
        @Override
        public StringText createFromParcel(@NonNull Parcel in) {
            return new StringText(in);
        }

        @Override
        public StringText[] newArray(int size) {
            return new StringText[size];
        }
    };

    @NonNull private final String mContent;

    StringText(@NonNull String content) {
        // Content passes through Objects.requireNonNull, so the field keeps the @NonNull promise
        // that asString relies on.
        mContent = Objects.requireNonNull(content);
    }

    private StringText(@NonNull Parcel in) {
        mContent = Parcels.readStringValue(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @CallSuper
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        Parcels.writeStringValue(dest, mContent);
    }

    @Override
    @NonNull
    public String toString() {
        return asString();
    }

    /**
     * Overrides the base version, so reading a literal text never calls Resources.appContext().
     */
    @Override
    @NonNull
    public String asString() {
        return mContent;
    }

    @Override
    @NonNull
    public String asString(@NonNull Context context) {
        return mContent;
    }
}
