package com.hikvision.os;

import android.os.IBinder;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Define an interface to write data to a {@link android.os.Parcel Parcel}.
 */
public interface ParcelWriter extends IParcel, NonPublicImplementer {

    /**
     * Write a primitive <code>byte</code> value into the Parcel.
     */
    @NonNull
    ParcelWriter writeByteValue(byte value);

    /**
     * Write a nullable {@link Byte Byte} into the Parcel.
     */
    @NonNull
    ParcelWriter writeByte(@Nullable Byte value);


    /**
     * Write a primitive <code>double</code> value into the Parcel.
     */
    @NonNull
    ParcelWriter writeDoubleValue(double value);

    /**
     * Write a nullable {@link Double Double} into the Parcel.
     */
    @NonNull
    ParcelWriter writeDouble(@Nullable Double value);

    /**
     * Write a primitive <code>float</code> value into the Parcel.
     */
    @NonNull
    ParcelWriter writeFloatValue(float value);

    /**
     * Write a nullable {@link Float Float} into the Parcel.
     */
    @NonNull
    ParcelWriter writeFloat(@Nullable Float value);

    /**
     * Write a primitive <code>int</code> value into the Parcel.
     */
    @NonNull
    ParcelWriter writeIntValue(int value);

    /**
     * Write a nullable {@link Integer Integer} into the Parcel.
     */
    @NonNull
    ParcelWriter writeInteger(@Nullable Integer value);

    /**
     * Write a primitive <code>long</code> value into the Parcel.
     */
    @NonNull
    ParcelWriter writeLongValue(long value);

    /**
     * Write a nullable {@link Long Long} into the Parcel.
     */
    @NonNull
    ParcelWriter writeLong(@Nullable Long value);

    /**
     * Write a primitive <code>short</code> value into the Parcel.
     */
    @NonNull
    ParcelWriter writeShortValue(short value);

    /**
     * Write a nullable {@link Short Short} into the Parcel.
     */
    @NonNull
    ParcelWriter writeShort(@Nullable Short value);

    /**
     * Write a primitive <code>char</code> value into the Parcel.
     */
    @NonNull
    ParcelWriter writeCharValue(char value);

    /**
     * Write a nullable {@link Character Character} into the Parcel.
     */
    @NonNull
    ParcelWriter writeCharacter(@Nullable Character value);


    /**
     * Write a primitive <code>boolean</code> value into the Parcel.
     */
    @NonNull
    ParcelWriter writeBooleanValue(boolean value);

    /**
     * Write a nullable {@link Boolean Boolean} into the Parcel.
     */
    @NonNull
    ParcelWriter writeBoolean(@Nullable Boolean value);


    /**
     * Write a nullable {@link CharSequence CharSequence} into the Parcel.
     */
    @NonNull
    ParcelWriter writeCharSequence(@Nullable CharSequence value);

    /**
     * Write a non-null {@link String String} into the Parcel.
     */
    @NonNull
    ParcelWriter writeStringValue(@NonNull String value);

    /**
     * Write a nullable {@link String String} into the Parcel.
     */
    @NonNull
    ParcelWriter writeString(@Nullable String value);


    /**
     * @see android.os.Parcel#writeParcelable(Parcelable, int)
     */
    @NonNull
    ParcelWriter writeParcelableValue(@NonNull Parcelable value);

    /**
     * @see android.os.Parcel#writeParcelable(Parcelable, int)
     */
    @NonNull
    ParcelWriter writeParcelable(@Nullable Parcelable value);

    /**
     * @see android.os.Parcel#writeSerializable(Serializable)
     */
    @NonNull
    ParcelWriter writeSerializable(@Nullable Serializable value);

    /**
     * @see android.os.Parcel#writeSerializable(Serializable)
     */
    @NonNull
    ParcelWriter writeSerializableValue(@NonNull Serializable value);

    /**
     * @see android.os.Parcel#writeStrongBinder(IBinder)
     */
    @NonNull
    ParcelWriter writeStrongBinder(@Nullable IBinder value);

    /**
     * Write a nullable {@link Class Class} into the Parcel.
     */
    @NonNull
    ParcelWriter writeClass(@Nullable Class<?> type);

    /**
     * @see android.os.Parcel#writeSerializable(Serializable)
     */
    @NonNull
    ParcelWriter writeEnum(@Nullable Enum<?> value);

    /**
     * @see android.os.Parcel#writeSerializable(Serializable)
     */
    @NonNull
    ParcelWriter writeEnumValue(@NonNull Enum<?> value);

    /**
     * @see android.os.Parcel#writeSerializable(Serializable)
     */
    @NonNull
    ParcelWriter writeDate(@Nullable Date value);

    /**
     * Flatten a List containing a particular object type. This can be used for
     * collections of {@link Parcelable} objects.
     *
     * @see android.os.Parcel#writeTypedList(List)
     */
    @NonNull
    ParcelWriter writeTypedList(@NonNull List<? extends Parcelable> value);

}
