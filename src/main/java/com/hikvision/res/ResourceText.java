/*
 * Holds a string resource id and resolves it to text only when asked, through the given context
 * or, via Text.asString(), the application context. Only the int id is written to a parcel, so the
 * text is looked up again on the receiving side.
 */
package com.hikvision.res;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

/**
 * Android string resource.
 */
final class ResourceText extends Text {
    @SuppressWarnings("UnusedDeclaration") @NonNull
    public static final Creator<ResourceText> CREATOR = new Creator<ResourceText>() {
        @Override
        public ResourceText createFromParcel(@NonNull Parcel in) {
            return new ResourceText(in);
        }

        @Override
        public ResourceText[] newArray(int size) {
            return new ResourceText[size];
        }
    };

    @StringRes private final int mStringRes;

    ResourceText(@StringRes int stringRes) {
        mStringRes = stringRes;
    }

    /**
     * Reads back the single int that writeToParcel writes; the two must stay matched in order and
     * type.
     */
    private ResourceText(@NonNull Parcel in) {
        //noinspection ResourceType
        mStringRes = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @CallSuper
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(mStringRes);
    }

    @Override
    @NonNull
    public String asString(@NonNull Context context) {
        // An id with no matching string resource makes getString throw rather than return an empty
        // string.
        return context.getString(mStringRes);
    }
}
