/*
 * Bridges the ParcelReader and ParcelWriter interfaces onto one Android Parcel that a subclass
 * supplies through parcel(); classLoader() resolves Parcelable classes on read. Every method
 * fetches the Parcel afresh and either calls it directly or hands it to the Parcels helpers. Each
 * writer returns this, so writes chain. Reads and writes move the same data position of that
 * Parcel, so values read back in written order once the position is set back to where writing
 * began. Recycle returns the Parcel, and the wrapper must not be used after that.
 */
package com.hikvision.os;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.util.Objects;
import com.hikvision.util.Optional;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 元模式 - Bridge
 *
 * <p/> &nbsp; 抽象
 * {@link #parcel()}, {@link #classLoader()}
 */
abstract
class ParcelWrapper extends PackageImplementer implements ParcelReader, ParcelWriter {


    /**
     * Used by writeParcelable unless a subclass overrides parcelableFlags.
     */
    private static final int DEFAULT_PARCELABLE_FLAGS = Parcelable.PARCELABLE_WRITE_RETURN_VALUE;

    /**
     * Called by every read, write and recycle, so it should return the same Parcel each time; a
     * fresh Parcel per call would scatter values across objects.
     */
    @NonNull
    protected abstract Parcel parcel();

    /**
     * Used only by readParcelable to load the class named in the parcel.
     */
    @NonNull
    protected abstract ClassLoader classLoader();

    protected int parcelableFlags() {
        return DEFAULT_PARCELABLE_FLAGS;
    }

    /**
     * The bare Value forms for long, int, byte, double and float call the Parcel directly. The
     * boxed and Optional forms, and the short, char and boolean Value forms, go through Parcels,
     * so pair each read with the write of the same form.
     */
    @Override
    public final long readLongValue() {
        return source().readLong();
    }

    @Override
    @Nullable
    public final Long readLong() {
        return Parcels.readLong(source());
    }

    @Override
    @NonNull
    public final Optional<Long> optLong() {
        return Parcels.optLong(source());
    }

    @Override
    public final int readIntValue() {
        return source().readInt();
    }

    @Override
    @Nullable
    public final Integer readInteger() {
        return Parcels.readInteger(source());
    }

    @Override
    @NonNull
    public final Optional<Integer> optInteger() {
        return Parcels.optInteger(source());
    }

    /**
     * Parcel offers no short accessor, so the short value passes through the Parcels helper.
     */
    @Override
    public final short readShortValue() {
        return Parcels.readShortValue(source());
    }

    @Override
    @Nullable
    public final Short readShort() {
        return Parcels.readShort(source());
    }

    @Override
    @NonNull
    public final Optional<Short> optShort() {
        return Parcels.optShort(source());
    }

    @Override
    public final char readCharValue() {
        return Parcels.readCharValue(source());
    }

    @Override
    @Nullable
    public final Character readCharacter() {
        return Parcels.readCharacter(source());
    }

    @Override
    @NonNull
    public final Optional<Character> optCharacter() {
        return Parcels.optCharacter(source());
    }

    @Override
    public final byte readByteValue() {
        return source().readByte();
    }

    @Override
    @Nullable
    public final Byte readByte() {
        return Parcels.readByte(source());
    }

    @Override
    @NonNull
    public final Optional<Byte> optByte() {
        return Parcels.optByte(source());
    }

    @Override
    public final boolean readBooleanValue() {
        return Parcels.readBooleanValue(source());
    }

    @Override
    @Nullable
    public final Boolean readBoolean() {
        return Parcels.readBoolean(source());
    }

    @Override
    @NonNull
    public final Optional<Boolean> optBoolean() {
        return Parcels.optBoolean(source());
    }

    @Override
    public final double readDoubleValue() {
        return source().readDouble();
    }

    @Override
    @Nullable
    public final Double readDouble() {
        return Parcels.readDouble(source());
    }

    @Override
    @NonNull
    public final Optional<Double> optDouble() {
        return Parcels.optDouble(source());
    }

    @Override
    public final float readFloatValue() {
        return source().readFloat();
    }

    @Override
    @Nullable
    public final Float readFloat() {
        return Parcels.readFloat(source());
    }

    @Override
    @NonNull
    public final Optional<Float> optFloat() {
        return Parcels.optFloat(source());
    }

    @Override
    @Nullable
    public final CharSequence readCharSequence() {
        return Parcels.readCharSequence(source());
    }

    @Override
    @NonNull
    public final Optional<CharSequence> optCharSequence() {
        return Parcels.optCharSequence(source());
    }

    @Nullable
    @Override
    public final String readString() {
        return source().readString();
    }

    /**
     * Fails through Objects.requireNonNull when the parcel holds a null string. Like the other
     * non-null serializable, parcelable and typed-list forms and their writer counterparts, it is
     * not final, so a subclass may override it.
     */
    @NonNull
    @Override
    public String readStringValue() {
        return Objects.requireNonNull(readString());
    }

    @NonNull
    @Override
    public final Optional<String> optString() {
        return Parcels.optString(source());
    }

    @Override
    @Nullable
    public final <T> Class<T> readClass() {
        return Parcels.<T>readClass(source());
    }

    @Override
    @Nullable
    public final <T extends Serializable> T readSerializable() {
        return Parcels.<T>readSerializable(source());
    }

    @Override
    @NonNull
    public <T extends Serializable> T readSerializableValue() {
        return Parcels.<T>readSerializableValue(source());
    }

    @Override
    @Nullable
    public final <T extends Parcelable> T readParcelable() {
        // The class loader lets the Parcel find the Parcelable class whose name was written ahead
        // of its contents.
        return source().<T>readParcelable(classLoader());
    }

    @Override
    @NonNull
    public <T extends Parcelable> T readParcelableValue() {
        // Delegates to readParcelable and rejects a null result instead of returning it.
        return Objects.requireNonNull(this.<T>readParcelable());
    }

    @Override
    @Nullable
    public final <E extends Enum<? super E>> E readEnum() {
        return Parcels.<E>readEnum(source());
    }

    @NonNull
    @Override
    public final <E extends Enum<? super E>> E readEnumValue() {
        return Parcels.<E>readEnumValue(source());
    }

    @Override
    @Nullable
    public final IBinder readStrongBinder() {
        return source().readStrongBinder();
    }

    @Nullable
    @Override
    public final Date readDate() {
        return Parcels.readDate(source());
    }

    @NonNull
    @Override
    public final Optional<Date> optDate() {
        return Parcels.optDate(source());
    }

    @NonNull
    @Override
    public <T> List<T> readTypedList(@NonNull Parcelable.Creator<T> creator) {
        // Element encoding is left to Parcels; read with the creator of the same element type that
        // writeTypedList stored.
        return Parcels.readTypedList(source(), creator);
    }

    @NonNull
    @Override
    public final ParcelWriter writeLongValue(final long l) {
        // Writers return this, so a sequence of writes can be chained on one expression.
        dest().writeLong(l);
        return this;
    }

    @NonNull
    @Override
    public final ParcelWriter writeLong(@Nullable final Long l) {
        Parcels.writeLong(dest(), l);
        return this;
    }

    @NonNull
    @Override
    public final ParcelWriter writeIntValue(final int i) {
        dest().writeInt(i);
        return this;
    }

    @NonNull
    @Override
    public final ParcelWriter writeInteger(@Nullable final Integer i) {
        Parcels.writeInteger(dest(), i);
        return this;
    }

    @NonNull
    @Override
    public final ParcelWriter writeShortValue(final short s) {
        Parcels.writeShortValue(dest(), s);
        return this;
    }

    @NonNull
    @Override
    public final ParcelWriter writeShort(@Nullable final Short s) {
        Parcels.writeShort(dest(), s);
        return this;
    }

    @NonNull
    @Override
    public final ParcelWriter writeCharValue(final char ch) {
        Parcels.writeCharValue(dest(), ch);
        return this;
    }

    @NonNull
    @Override
    public final ParcelWriter writeCharacter(@Nullable final Character ch) {
        Parcels.writeCharacter(dest(), ch);
        return this;
    }

    @NonNull
    @Override
    public final ParcelWriter writeByteValue(final byte b) {
        dest().writeByte(b);
        return this;
    }

    @NonNull
    @Override
    public final ParcelWriter writeByte(@Nullable final Byte b) {
        Parcels.writeByte(dest(), b);
        return this;
    }

    @NonNull
    @Override
    public final ParcelWriter writeBooleanValue(final boolean b) {
        Parcels.writeBooleanValue(dest(), b);
        return this;
    }

    @NonNull
    @Override
    public final ParcelWriter writeBoolean(@Nullable final Boolean b) {
        Parcels.writeBoolean(dest(), b);
        return this;
    }

    @NonNull
    @Override
    public final ParcelWriter writeDoubleValue(final double d) {
        dest().writeDouble(d);
        return this;
    }

    @NonNull
    @Override
    public final ParcelWriter writeDouble(@Nullable final Double d) {
        Parcels.writeDouble(dest(), d);
        return this;
    }

    @NonNull
    @Override
    public final ParcelWriter writeFloatValue(final float f) {
        dest().writeFloat(f);
        return this;
    }

    @NonNull
    @Override
    public final ParcelWriter writeFloat(@Nullable final Float f) {
        Parcels.writeFloat(dest(), f);
        return this;
    }

    @NonNull
    @Override
    public final ParcelWriter writeCharSequence(@Nullable final CharSequence itext) {
        Parcels.writeCharSequence(dest(), itext);
        return this;
    }

    @NonNull
    @Override
    public final ParcelWriter writeString(@Nullable final String s) {
        dest().writeString(s);
        return this;
    }

    @NonNull
    @Override
    public ParcelWriter writeStringValue(@NonNull final String value) {
        // Rejects null before writing, so this path never stores a null string that
        // readStringValue would later refuse.
        return writeString(Objects.requireNonNull(value));
    }

    @NonNull
    @Override
    public final ParcelWriter writeClass(@Nullable final Class<?> c) {
        Parcels.writeClass(dest(), c);
        return this;
    }

    @NonNull
    @Override
    public final ParcelWriter writeSerializable(@Nullable final Serializable s) {
        Parcels.writeSerializable(dest(), s);
        return this;
    }

    @NonNull
    @Override
    public ParcelWriter writeSerializableValue(@NonNull final Serializable s) {
        Parcels.writeSerializableValue(dest(), s);
        return this;
    }

    @NonNull
    @Override
    public final ParcelWriter writeParcelable(@Nullable final Parcelable p) {
        // Parcel.writeParcelable writes the class name and then the object's contents, passing
        // parcelableFlags() to the object's writeToParcel.
        dest().writeParcelable(p, parcelableFlags());
        return this;
    }

    @NonNull
    @Override
    public ParcelWriter writeParcelableValue(@NonNull final Parcelable value) {
        // Same null check as writeStringValue, applied before the normal parcelable write.
        return writeParcelable(Objects.requireNonNull(value));
    }

    @NonNull
    @Override
    public final ParcelWriter writeEnum(@Nullable final Enum<?> e) {
        Parcels.writeEnum(dest(), e);
        return this;
    }

    @NonNull
    @Override
    public ParcelWriter writeEnumValue(@NonNull final Enum<?> e) {
        Parcels.writeEnumValue(dest(), e);
        return this;
    }

    @NonNull
    @Override
    public final ParcelWriter writeStrongBinder(@Nullable final IBinder b) {
        dest().writeStrongBinder(b);
        return this;
    }

    @NonNull
    @Override
    public final ParcelWriter writeDate(@Nullable final Date date) {
        Parcels.writeDate(dest(), date);
        return this;
    }

    @NonNull
    @Override
    public ParcelWriter writeTypedList(@NonNull List<? extends Parcelable> list) {
        Parcels.writeTypedList(dest(), list);
        return this;
    }

    @Override
    public final void recycle() {
        // Hands the Parcel back to Android; no read or write may follow on this wrapper.
        parcel().recycle();
    }

    @NonNull
    private Parcel source() {
        // Both source and dest resolve to parcel(); the two names only mark direction and do not
        // hold separate positions.
        return parcel();
    }

    @NonNull
    private Parcel dest() {
        return parcel();
    }

}
