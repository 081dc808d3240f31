package com.hikvision.os;

import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * A class implementing {@linkplain ParcelableCaster} provides a
 * {@linkplain Parcelable Parcelable} view of itself through
 * {@link #asParcelable()}.
 */
public interface ParcelableCaster {

    /**
     * Returns a non-null Parcelable form of this object.
     */
    @NonNull
    public Parcelable asParcelable();

}
