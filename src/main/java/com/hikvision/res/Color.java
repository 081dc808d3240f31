package com.hikvision.res;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

/**
 * The {@code Color} class is used to encapsulate color values.
 * Extending this class can create new color types.
 */
public abstract class Color implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Return the alpha, red, green, blue component value of this color as
     * a packed int.
     *
     * This method might hide the color impl, and should be invoked cautiously.
     */
    public abstract int asSingleValue();

    /**
     * Return the alpha, red, green, blue component value of this color as
     * a packed int.
     *
     * This method might hide the color impl, and should be invoked cautiously.
     */
    public int asIntValue() {
        return asSingleValue();
    }

    /**
     * The id is not checked here. An invalid id fails only when asSingleValue() resolves it, as
     * ContextCompat.getColor throws for an unknown resource.
     */
    @NonNull
    public static Color ofRes(@ColorRes int colorRes) {
        return new ResourceColor(colorRes);
    }

    /**
     * Stores only the resource id. The color is resolved against the application context on every
     * asSingleValue() call, never cached.
     */
    private static final class ResourceColor extends Color implements Parcelable {
        @SuppressWarnings("UnusedDeclaration")
        @NonNull
        public static final Creator<ResourceColor> CREATOR = new Creator<ResourceColor>() {
            @Override
            public ResourceColor createFromParcel(@NonNull Parcel in) {
                return new ResourceColor(in);
            }

            @Override
            public ResourceColor[] newArray(int size) {
                return new ResourceColor[size];
            }
        };

        @ColorRes private final int mColorRes;

        private ResourceColor(@ColorRes int colorRes) {
            mColorRes = colorRes;
        }

        private ResourceColor(@NonNull Parcel in) {
            //noinspection ResourceType
            mColorRes = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        @CallSuper
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            // Writes the id as a single int. The Parcel constructor reads exactly one int back, so
            // the two must change together.
            dest.writeInt(mColorRes);
        }

        @Override
        public int asSingleValue() {
            return ContextCompat.getColor(Resources.appContext(), mColorRes);
        }
    }
}
