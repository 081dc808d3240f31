/*
 * A two-valued valid or invalid flag that can be sent through a Parcel. Only the two singleton
 * constants exist, because the constructor is private and every instance is created in this file.
 * writeToParcel stores isValid() as a boolean and CREATOR reads it back through of(), so an
 * unparcelled object is the same singleton and can be compared with ==. The two static functions
 * convert between Condition and Boolean and pass null through unchanged.
 */
package com.hikvision.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.os.Parcels;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

public abstract class Condition implements Parcelable {

    /**
     * 有效的值
     */
    @NonNull
    public static final Condition VALID = new Condition() {

        @NonNull
        @Override
        public String toString() {
            return "VALID";
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public boolean isInvalid() {
            return false;
        }
    };

    /**
     * 无效的值
     */
    @NonNull
    public static final Condition INVALID = new Condition() {

        @NonNull
        @Override
        public String toString() {
            return "INVALID";
        }

        @Override
        public boolean isValid() {
            return false;
        }

        @Override
        public boolean isInvalid() {
            return true;
        }
    };


    /**
     * Interface that must be implemented and provided as a public CREATOR field
     * that generates instances of your Parcelable class from a Parcel.
     */
    @NonNull
    public static final Creator<Condition> CREATOR = new Creator<Condition>() {

        @Override
        public Condition createFromParcel(@NonNull Parcel in) {
            // Routed through of() so unparcelling never creates a new instance and always returns
            // VALID or INVALID.
            return Condition.of(Parcels.readBooleanValue(in));
        }

        @Override
        public Condition[] newArray(int size) {
            return new Condition[size];
        }
    };


    /**
     * Private, so no subclass can be written outside this class and the two constants stay the
     * only instances.
     */
    private Condition() {
    }

    /**
     * 根据一个boolean值返回对应的Condition
     */
    @NonNull
    public static Condition of(boolean value) {
        // The single factory for a boolean: true maps to VALID and false to INVALID.
        return value ? VALID : INVALID;
    }


    @NonNull
    public static CompositeFunction<Condition, Boolean> toAsBoolean() {
        return new DefaultFunction<Condition, Boolean>() {

            @Nullable
            @Override
            public Boolean apply(@Nullable Condition condition) {
                // A null condition maps to null rather than to false.
                return condition == null ? null : condition.isValid();
            }
        };
    }

    @NonNull
    public static CompositeFunction<Boolean, Condition> toValueOfBoolean() {
        return new DefaultFunction<Boolean, Condition>() {

            @Nullable
            @Override
            public Condition apply(@Nullable Boolean result) {
                // A null Boolean stays null instead of being treated as INVALID.
                return result == null ? null : Condition.of(result);
            }
        };
    }

    public abstract boolean isValid();

    /**
     * Each constant implements this as the exact negation of isValid.
     */
    public abstract boolean isInvalid();


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the flag is written; CREATOR rebuilds the matching singleton from it.
        Parcels.writeBooleanValue(dest, isValid());
    }
}
