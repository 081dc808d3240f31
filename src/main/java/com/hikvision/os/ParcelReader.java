/*
 * Public reading side of the package's parcel wrapper. For each primitive type it offers a raw
 * Value method, a nullable boxed read method and an Optional opt method. It also reads strings,
 * char sequences, classes, Serializable, Parcelable and enum values, binders, dates and typed
 * lists. Methods annotated NonNull promise a non-null result where the matching read form may
 * return null. Through IParcel it adds recycle, and through NonPublicImplementer it carries
 * package-only overloads.
 */
package com.hikvision.os;

import android.os.IBinder;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.util.Optional;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public
interface ParcelReader
    extends IParcel, NonPublicImplementer {

    long readLongValue();

    @Nullable
    Long readLong();

    @NonNull
    Optional<Long> optLong();

    int readIntValue();

    @Nullable
    Integer readInteger();

    @NonNull
    Optional<Integer> optInteger();

    short readShortValue();

    @Nullable
    Short readShort();

    @NonNull
    Optional<Short> optShort();

    char readCharValue();

    @Nullable
    Character readCharacter();

    @NonNull
    Optional<Character> optCharacter();

    byte readByteValue();

    @Nullable
    Byte readByte();

    @NonNull
    Optional<Byte> optByte();

    boolean readBooleanValue();

    @Nullable
    Boolean readBoolean();

    @NonNull
    Optional<Boolean> optBoolean();

    double readDoubleValue();

    @Nullable
    Double readDouble();

    @NonNull
    Optional<Double> optDouble();

    float readFloatValue();

    @Nullable
    Float readFloat();

    @NonNull
    Optional<Float> optFloat();

    @Nullable
    CharSequence readCharSequence();

    @NonNull
    Optional<CharSequence> optCharSequence();

    @Nullable
    String readString();

    /**
     * Non-null counterpart of readString for callers that require a value to be present.
     */
    @NonNull
    String readStringValue();

    @NonNull
    Optional<String> optString();

    @Nullable
    <T> Class<T> readClass();

    @Nullable
    <T extends Serializable> T readSerializable();

    @NonNull
    <T extends Serializable> T readSerializableValue();

    @Nullable
    <T extends Parcelable> T readParcelable();

    @NonNull
    <T extends Parcelable> T readParcelableValue();

    @Nullable
    <E extends Enum<? super E>> E readEnum();

    @NonNull
    <E extends Enum<? super E>> E readEnumValue();

    @Nullable
    IBinder readStrongBinder();

    @Nullable
    Date readDate();

    @NonNull
    Optional<Date> optDate();

    /**
     * The creator builds each element, so it must match the type that was written into the list.
     */
    @NonNull
    <T> List<T> readTypedList(@NonNull Parcelable.Creator<T> creator);

}
