/*
 * Reads and writes single values on an Android Parcel, with one static read method paired to each
 * write method, and builds ParcelReader and ParcelWriter objects over a parcel. Nullable boxed
 * values, dates, enums, classes and other serializable objects go through
 * writeSerializable/readSerializable, so null survives the round trip. Primitive values use the
 * compact int, byte or double slots. A value must be read back with the method that matches the
 * one that wrote it, and in the same order, because the two encodings differ and the parcel holds
 * no field names. Both factories return the same private wrapper, which keeps the parcel and a
 * class loader taken from a caller-supplied object.
 */
package com.hikvision.os;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.Objects;
import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Static helpers to read values from and write values to a
 * {@linkplain Parcel Parcel}, and factory methods for
 * {@linkplain ParcelReader ParcelReader} and {@linkplain ParcelWriter ParcelWriter}.
 */
public final class Parcels {

    /**
     * Any attempt to instantiate, including by reflection, fails here; callers use only the static
     * members.
     */
    protected Parcels() throws UnsupportedInstantiationException {
        throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
    }

    /**
     * Creates a reader for the given parcel.
     *
     * @param creator an object whose class loader is used by the reader.
     * @param parcel the {@linkplain android.os.Parcel Parcel} to read from.
     * @return the {@linkplain ParcelReader ParcelReader}.
     */
    @NonNull
    public static ParcelReader readerOf(@NonNull Object creator, @NonNull Parcel parcel) {
        // The object returned here is also a ParcelWriter, since readerOf and writerOf build the
        // same wrapper type; only the declared return type limits it to reading.
        return new ParcelWrapperImpl(creator, parcel);
    }

    /**
     * Creates a writer for the given parcel.
     *
     * @param creator an object whose class loader is used by the writer.
     * @param parcel the {@linkplain android.os.Parcel Parcel} to write to.
     * @return the {@linkplain ParcelWriter ParcelWriter}.
     */
    @NonNull
    public static ParcelWriter writerOf(@NonNull Object creator, @NonNull Parcel parcel) {
        // The class loader comes from creator's class, not from the parcel or from the written
        // values.
        return new ParcelWrapperImpl(creator, parcel);
    }

    /**
     * Reads a serializable value and returns it with an unchecked cast; using
     * the result may throw a {@linkplain ClassCastException ClassCastException}.
     *
     * @param <T> The compatible type of the read object in the parcel.
     * @param parcel the {@link Parcel Parcel} from which to read
     * @return the read object, possibly <code>null</code>.
     */
    @Nullable
    public static <T> T readNull(@NonNull Parcel parcel) {
        // Reads one serializable slot, so it consumes whatever writeNull or any nullable write
        // left there; the generic cast is unchecked, and a wrong T surfaces only where the caller
        // uses the result.
        Serializable t = parcel.readSerializable();
        return (T) t;
    }

    @NonNull
    public static void writeNull(@NonNull Parcel parcel) {
        // Fills one serializable slot with null so the reader's sequence of slots stays aligned;
        // readNull or any nullable read returns null for it.
        parcel.writeSerializable(null);
    }

    /**
     * Reads a <strong><code>nullable</code></strong> {@link Long Long}
     * written as a serializable value.
     *
     * @param parcel the {@link Parcel Parcel} from which to read
     * @return the read value, or <code>null</code>.
     */
    @Nullable
    public static Long readLong(@NonNull Parcel parcel) {
        Serializable s = parcel.readSerializable();
        // Only a slot written by writeLong or another serializable Long write can be read here; a
        // slot from writeIntValue or writeLongValue-style primitive writes holds a different
        // encoding.
        return (Long) s;
    }

    /**
     * @see #readLong(Parcel)
     */
    @NonNull
    public static Optional<Long> optLong(@NonNull Parcel parcel) {
        Long l = readLong(parcel);
        // A null read from the parcel becomes an empty Optional rather than an exception.
        return Optionals.optional(l);
    }

    public static void writeLong(@NonNull Parcel parcel, @Nullable Long value) {
        parcel.writeSerializable(value);
    }

    @Nullable
    public static Integer readInteger(@NonNull Parcel parcel) {
        Serializable s = parcel.readSerializable();
        return (Integer) s;
    }

    /*
     * Reads a primitive int value.
     */
    public static int readIntValue(@NonNull Parcel parcel) {
        // Pairs only with writeIntValue; an Integer written by writeInteger goes through the
        // serializable encoding and cannot be read here.
        return parcel.readInt();
    }

    /**
     * @see #readInteger(Parcel)
     */
    @NonNull
    public static Optional<Integer> optInteger(@NonNull Parcel parcel) {
        return Optionals.optional(readInteger(parcel));
    }

    public static void writeInteger(@NonNull Parcel parcel, @Nullable Integer value) {
        parcel.writeSerializable(value);
    }

    public static void writeIntValue(@NonNull Parcel parcel, int value) {
        parcel.writeInt(value);
    }

    /*
     * Reads a short value stored as an int.
     */
    public static short readShortValue(@NonNull Parcel parcel) {
        int i = parcel.readInt();
        // The cast keeps the low 16 bits, which is lossless for ints written by writeShortValue,
        // since every short fits in an int; for example -2 is written as int -2 and read back as
        // (short) -2.
        return (short) i;
    }

    public static void writeShortValue(@NonNull Parcel parcel, short value) {
        // The short is widened to an int, so it takes a full int slot in the parcel.
        parcel.writeInt(value);
    }

    @Nullable
    public static Short readShort(@NonNull Parcel parcel) {
        Serializable sl = parcel.readSerializable();
        return (Short) sl;
    }

    /**
     * @see #readShort(Parcel)
     */
    @NonNull
    public static Optional<Short> optShort(@NonNull Parcel parcel) {
        Short sh = readShort(parcel);
        return Optionals.optional(sh);
    }

    public static void writeShort(@NonNull Parcel parcel, @Nullable Short value) {
        parcel.writeSerializable(value);
    }

    /*
     * Reads a char value stored as an int.
     */
    public static char readCharValue(@NonNull Parcel parcel) {
        int i = parcel.readInt();
        // The char is widened to an int by writeCharValue, giving a value from 0 to 65535, which
        // the cast restores exactly.
        return (char) i;
    }

    public static void writeCharValue(@NonNull Parcel parcel, char value) {
        parcel.writeInt(value);
    }

    @Nullable
    public static Character readCharacter(@NonNull Parcel parcel) {
        Serializable sl = parcel.readSerializable();
        return (Character) sl;
    }

    /**
     * @see #readCharacter(Parcel)
     */
    @NonNull
    public static Optional<Character> optCharacter(@NonNull Parcel parcel) {
        Character cc = readCharacter(parcel);
        return Optionals.optional(cc);
    }

    public static void writeCharacter(@NonNull Parcel parcel, @Nullable Character value) {
        parcel.writeSerializable(value);
    }

    @Nullable
    public static Byte readByte(@NonNull Parcel parcel) {
        Serializable sl = parcel.readSerializable();
        return (Byte) sl;
    }

    /*
     * Reads a primitive byte value.
     */
    public static byte readByteValue(@NonNull Parcel parcel) {
        // Pairs with writeByteValue, which uses the parcel's byte slot rather than serialization.
        return parcel.readByte();
    }

    /**
     * @see #readByte(Parcel)
     */
    @NonNull
    public static Optional<Byte> optByte(@NonNull Parcel parcel) {
        Byte bt = readByte(parcel);
        return Optionals.optional(bt);
    }

    public static void writeByte(@NonNull Parcel parcel, @Nullable Byte value) {
        parcel.writeSerializable(value);
    }

    public static void writeByteValue(@NonNull Parcel parcel, byte value) {
        parcel.writeByte(value);
    }

    /*
     * Read an integer value and returns true if this value is not
     * equal to 0, otherwise false.
     */
    public static boolean readBooleanValue(@NonNull Parcel parcel) {
        int i = parcel.readInt();
        // Any nonzero int counts as true, so 1 written by writeBooleanValue, and also 2 or -1
        // written elsewhere, all read as true.
        return i != 0;
    }

    public static void writeBooleanValue(@NonNull Parcel parcel, boolean value) {
        // Stored as 1 or 0 in an int slot.
        parcel.writeInt(value ? 1 : 0);
    }

    @Nullable
    public static Boolean readBoolean(@NonNull Parcel parcel) {
        Serializable sl = parcel.readSerializable();
        return (Boolean) sl;
    }

    /**
     * @see #readBoolean(Parcel)
     */
    @NonNull
    public static Optional<Boolean> optBoolean(@NonNull Parcel parcel) {
        Boolean bn = readBoolean(parcel);
        return Optionals.optional(bn);
    }

    public static void writeBoolean(@NonNull Parcel parcel, @Nullable Boolean value) {
        parcel.writeSerializable(value);
    }

    @Nullable
    public static Double readDouble(@NonNull Parcel parcel) {
        Serializable sl = parcel.readSerializable();
        return (Double) sl;
    }

    /*
     * Reads a primitive double value.
     */
    public static double readDoubleValue(@NonNull Parcel parcel) {
        // Pairs with writeDoubleValue only.
        return parcel.readDouble();
    }

    /**
     * @see #readDouble(Parcel)
     */
    @NonNull
    public static Optional<Double> optDouble(@NonNull Parcel parcel) {
        Double dl = readDouble(parcel);
        return Optionals.optional(dl);
    }

    public static void writeDouble(@NonNull Parcel parcel, @Nullable Double value) {
        parcel.writeSerializable(value);
    }

    public static void writeDoubleValue(@NonNull Parcel parcel, double value) {
        parcel.writeDouble(value);
    }

    @Nullable
    public static Float readFloat(@NonNull Parcel parcel) {
        Serializable sl = parcel.readSerializable();
        return (Float) sl;
    }

    /**
     * @see #readFloat(Parcel)
     */
    @NonNull
    public static Optional<Float> optFloat(@NonNull Parcel parcel) {
        Float fl = readFloat(parcel);
        return Optionals.optional(fl);
    }

    public static void writeFloat(@NonNull Parcel parcel, @Nullable Float value) {
        parcel.writeSerializable(value);
    }

    @NonNull
    public static BigDecimal readBigDecimalValue(@NonNull Parcel parcel) {
        // Shares the serializable slot format with the nullable reads, but the result goes through
        // Objects.requireNonNull so that a stored null is not handed back as a value.
        return Objects.requireNonNull((BigDecimal) parcel.readSerializable());
    }

    @NonNull
    public static void writeBigDecimalValue(@NonNull Parcel parcel, @NonNull BigDecimal value) {
        parcel.writeSerializable(Objects.requireNonNull(value));
    }

    @Nullable
    public static CharSequence readCharSequence(@NonNull Parcel parcel) {
        // readValue first reads the type tag that writeValue wrote, so this pairs only with
        // writeCharSequence; the system class loader is used for whatever that tag requires
        // loading.
        return (CharSequence) parcel.readValue(DEFAULT_CLASS_LOADER);
    }

    /**
     * @see #readCharSequence(Parcel)
     */
    @NonNull
    public static Optional<CharSequence> optCharSequence(@NonNull Parcel parcel) {
        CharSequence cs = readCharSequence(parcel);
        return Optionals.optional(cs);
    }

    public static void writeCharSequence(@NonNull Parcel parcel, @Nullable CharSequence value) {
        // writeValue records a type tag before the content, which lets readCharSequence restore
        // both String and other CharSequence values.
        parcel.writeValue(value);
    }

    @NonNull
    public static String readStringValue(@NonNull Parcel parcel) {
        // Uses the same string slot as optString and unwraps the Optional, so a null string read
        // here does not come back as a plain null.
        String s = optString(parcel).get();
        return s;
    }

    @NonNull
    public static Optional<String> optString(@NonNull Parcel parcel) {
        // Reads the slot written by Parcel.writeString, which is the format writeStringValue uses.
        String s = parcel.readString();
        return Optionals.optional(s);
    }

    public static void writeStringValue(@NonNull Parcel parcel, @NonNull String value) {
        parcel.writeString(Objects.requireNonNull(value));
    }

    @NonNull
    public static <T extends Parcelable> T readParcelableValue(@NonNull Parcel parcel,
                                                               @NonNull ClassLoader loader) {
        // The loader passed in resolves the Parcelable class named in the parcel; the caller picks
        // it, typically the wrapper's class loader.
        T t = parcel.readParcelable(loader);
        return Objects.requireNonNull(t);
    }

    /**
     * Writes a non-null {@link Parcelable} object into the <code>parcel</code>
     * by {@link Parcel#writeParcelable(Parcelable, int)}, with the
     * <code>flag</code> <code>{@literal Parcelable.PARCELABLE_WRITE_RETURN_VALUE}</code>.
     */
    @NonNull
    public static void writeParcelableValue(@NonNull Parcel parcel, @NonNull Parcelable value) {
        Objects.requireNonNull(value);
        // With this flag, the Parcelable's own writeToParcel may release resources it holds,
        // because the value is treated as a return value.
        parcel.writeParcelable(value, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    @NonNull
    public static <T> Class<T> readClass(@NonNull Parcel parcel) {
        Object o = parcel.readSerializable();
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) o;
        // Class objects are serializable, so a class travels through the same slot as other
        // serializable values, here checked to be non-null.
        return Objects.requireNonNull(type);
    }

    public static void writeClass(@NonNull Parcel parcel, @NonNull Class<?> type) {
        // No null check happens here, so a null type writes a null slot that readClass will not
        // accept.
        parcel.writeSerializable(type);
    }

    @Nullable
    public static <T extends Serializable> T readSerializable(@NonNull Parcel parcel) {
        Object o = parcel.readSerializable();
        @SuppressWarnings("unchecked")
        final T t = (T) o;
        @Nullable T value = t;
        // The unchecked cast means a mismatch between T and the stored object shows up only when
        // the caller uses the result.
        return value;
    }

    @NonNull
    public static <T extends Serializable> T readSerializableValue(@NonNull Parcel parcel) {
        T value = readSerializable(parcel);
        // Shares the nullable read path and adds the non-null check on top of it.
        return Objects.requireNonNull(value);
    }

    public static void writeSerializable(@NonNull Parcel parcel, @Nullable Serializable value) {
        parcel.writeSerializable(value);
    }

    public static void writeSerializableValue(@NonNull Parcel parcel,
                                              @NonNull Serializable value) {
        // The "value" label is passed to the check so a failure names the argument.
        Objects.requireNonNull(value, "value");
        parcel.writeSerializable(value);
    }

    @Nullable
    public static <E extends Enum<? super E>> E readEnum(@NonNull Parcel parcel) {
        Object o = parcel.readSerializable();
        @SuppressWarnings("unchecked")
        final E e = (E) o;
        @Nullable E value = e;
        // Enum constants are serializable, so they are read from the same slot format as other
        // serializable values; the cast to E is unchecked.
        return value;
    }

    @NonNull
    public static <E extends Enum<? super E>> E readEnumValue(@NonNull Parcel parcel) {
        E value = readEnum(parcel);
        return Objects.requireNonNull(value);
    }

    public static void writeEnum(@NonNull Parcel parcel, @Nullable Enum<?> value) {
        parcel.writeSerializable(value);
    }

    public static void writeEnumValue(@NonNull Parcel parcel, @Nullable Enum<?> value) {
        // Rejects null before writing, which keeps this paired with readEnumValue.
        parcel.writeSerializable(Objects.requireNonNull(value));
    }

    @Nullable
    public static Date readDate(@NonNull Parcel parcel) {
        Serializable sl = parcel.readSerializable();
        // A Date is stored through serialization, not as a long timestamp.
        return (Date) sl;
    }

    @NonNull
    public static Optional<Date> optDate(@NonNull Parcel parcel) {
        Date value = readDate(parcel);
        return Optionals.optional(value);
    }

    public static void writeDate(@NonNull Parcel parcel, @Nullable Date value) {
        parcel.writeSerializable(value);
    }

    @NonNull
    public static byte[] readByteValues(@NonNull Parcel parcel) {
        // This leading int is written by writeByteValues ahead of the array and is used to size
        // the buffer; Parcel.readByteArray then reads the array's own stored length and checks it
        // against this buffer.
        final int length = parcel.readInt();
        final byte[] values = new byte[length];
        parcel.readByteArray(values);
        return values;
    }

    public static void writeByteValues(@NonNull Parcel parcel, @NonNull byte[] value) {
        // For a 3-byte array the parcel receives the int 3, then writeByteArray's own length and
        // the 3 bytes, which is exactly the sequence readByteValues consumes.
        parcel.writeInt(value.length);
        parcel.writeByteArray(value);
    }

    @NonNull
    public static <E> List<E> readTypedList(@NonNull Parcel parcel,
                                            @NonNull Parcelable.Creator<E> creator) {
        // The creator rebuilds each element, so it must match the element type written by
        // writeTypedList.
        return parcel.createTypedArrayList(creator);
    }

    /**
     * @see Parcel#writeTypedList(List)
     */
    public static void writeTypedList(@NonNull Parcel parcel, @NonNull List<? extends Parcelable> value) {
        // Elements are written without class names, which is why the reader needs the matching
        // Parcelable.Creator.
        parcel.writeTypedList(value);
    }

    @NonNull
    static <E extends Enum<? super E>> Optional<E> optEnum(@NonNull Parcel parcel) {
        E value = readEnum(parcel);
        // Unlike the public opt methods, this one wraps through Objects.optional rather than
        // Optionals.optional.
        return Objects.optional(value);
    }

    /**
     * Holds one parcel and one class loader for the reader and writer built by readerOf and
     * writerOf; ParcelWrapper reaches them through the parcel() and classLoader() overrides.
     */
    private static final class ParcelWrapperImpl extends ParcelWrapper {

        @NonNull
        private final Parcel mParcel;

        @NonNull
        private final ClassLoader mClassLoader;

        ParcelWrapperImpl(@NonNull Object creator, @NonNull Parcel parcel) {
            // getClassLoader returns null for classes loaded by the bootstrap loader, so a creator
            // such as a String yields a null loader here.
            mClassLoader = creator.getClass().getClassLoader();
            // The parcel is not copied; reads and writes through the wrapper move the caller's
            // parcel position.
            mParcel = Objects.requireNonNull(parcel);
        }

        @Override
        @NonNull
        protected Parcel parcel() {
            return mParcel;
        }

        @Override
        @NonNull
        protected ClassLoader classLoader() {
            return mClassLoader;
        }

    }

    /**
     * The static initializer runs before any static method of the class is used, so
     * readCharSequence can rely on this field even though it is declared last.
     */
    @NonNull
    private static final ClassLoader DEFAULT_CLASS_LOADER = ClassLoader.getSystemClassLoader();

}
