/*
 * Holds a name and a mobile number as an immutable value that can travel through an Android
 * Parcel; instances come from of() or, when unparcelling, from CREATOR.
 */
package com.hikvision.at.user.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.hikvision.at.idea.MobileNumber;
import com.hikvision.os.Parcels;

public final class Contact implements Parcelable {

    @NonNull
    private final String          mName;
    @NonNull
    private final MobileNumber    mMobileNumber;

    private Contact(@NonNull String name, @NonNull MobileNumber mobileNumber) {
        mName = name;
        mMobileNumber = mobileNumber;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, name then number; changing one
     * order without the other misreads every parcel.
     */
    private Contact(@NonNull Parcel in) {
        mName = Parcels.readStringValue(in);
        mMobileNumber = Parcels.readParcelableValue(in, MobileNumber.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @CallSuper
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        Parcels.writeStringValue(dest, mName);
        Parcels.writeParcelableValue(dest, mMobileNumber);
    }

    @NonNull
    public String getName() {
        return mName;
    }

    @NonNull
    public MobileNumber getMobileNumber() {
        return mMobileNumber;
    }

    /**
     * Only way to build a Contact outside parcelling; the arguments are stored as given, with no
     * checks here.
     */
    @NonNull
    public static Contact of(@NonNull String name, @NonNull MobileNumber mobileNumber) {
        return new Contact(name, mobileNumber);
    }

    /**
     * Required by Android to rebuild a Contact from a parcel; newArray supplies typed arrays.
     */
    @NonNull
    public static final Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        @Override
        public Contact createFromParcel(@NonNull Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

}
