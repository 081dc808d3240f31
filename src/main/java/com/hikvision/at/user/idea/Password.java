/*
 * Wraps a password's text as bytes and turns it into a hex SHA-256 digest on demand through an
 * Encryptor strategy. of() pairs the text with the shared DefaultEncryptor, and cipherValue()
 * decodes the bytes back to a string and hands it to that encryptor. Both the bytes and the
 * encryptor travel through parcels, and equality compares both.
 */
package com.hikvision.at.user.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.hikvision.os.Parcels;
import com.hikvision.util.Objects;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class Password implements Parcelable {

    @NonNull
    private final byte[]    mPlainText;
    @NonNull
    private final Encryptor mEncryptor;

    /**
     * Encodes with the platform default charset; cipherValue() decodes with the same one.
     */
    private Password(@NonNull String plainText, @NonNull Encryptor encryptor) {
        mPlainText = plainText.getBytes();
        mEncryptor = encryptor;
    }

    /**
     * Reads the byte array first and the encryptor second, matching writeToParcel.
     */
    private Password(@NonNull Parcel in) {
        mPlainText = Parcels.readByteValues(in);
        mEncryptor = Parcels.readParcelableValue(in, Encryptor.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @CallSuper
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        Parcels.writeByteValues(dest, mPlainText);
        Parcels.writeParcelableValue(dest, mEncryptor);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (obj instanceof Password) {
            Password other = (Password) obj;
            // Arrays.equals compares contents; plain equals on the arrays would compare identity
            // and make equal passwords unequal.
            result = Arrays.equals(mPlainText, other.mPlainText)
                && mEncryptor.equals(other.mEncryptor);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Uses the array's content hash so it stays consistent with equals.
        return Objects.hash(Arrays.hashCode(mPlainText), mEncryptor);
    }

    @NonNull
    public String cipherValue() {
        return mEncryptor.encrypt(new String(mPlainText));
    }

    @NonNull
    public static Password of(@NonNull String plainText) {
        Objects.requireNonNull(plainText);
        return new Password(plainText, DEFAULT_ENCRYPTOR);
    }

    /**
     * Strategy that turns plain text into the stored cipher form; being Parcelable lets the chosen
     * strategy be written next to the bytes.
     */
    private static interface Encryptor extends Parcelable {

        @NonNull
        public String encrypt(@NonNull String plainText);

        @Override
        public boolean equals(Object obj);

        @Override
        public int hashCode();

    }

    /**
     * Carries no state, so any two instances are equal and parcelling writes and reads nothing.
     */
    private static final class DefaultEncryptor implements Encryptor {

        private DefaultEncryptor() {
            super();
        }

        private DefaultEncryptor(@NonNull Parcel in) {
            super();
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof DefaultEncryptor;
        }

        @Override
        public int hashCode() {
            // One constant for all instances, as equals treats every DefaultEncryptor as the same.
            return 0x11;
        }

        @Override
        @NonNull
        public String encrypt(@NonNull String plainText) {
            Objects.requireNonNull(plainText);

            MessageDigest messageDigest;
            try {
                // A missing algorithm is rethrown unchecked because the interface method declares
                // no checked exceptions.
                messageDigest = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException("Cannot find the default message digest.");
            }
            messageDigest.update(plainText.getBytes());
            byte[] secretBytes = messageDigest.digest();

            StringBuilder hashedText = new StringBuilder(secretBytes.length);
            // Each byte becomes two lowercase hex digits: masking with 0xff drops the sign, so
            // byte -1 gives "ff" rather than "ffffffff", and byte 10 gives "a", padded to "0a". A
            // 32-byte digest yields 64 characters.
            for (byte secretByte : secretBytes) {
                String temp = Integer.toHexString(0xff & secretByte);
                if (temp.length() == 1) {
                    hashedText.append(0);
                }
                hashedText.append(temp);
            }
            return hashedText.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        @CallSuper
        public void writeToParcel(@NonNull Parcel dest, int flags) {
        }

        @NonNull
        public static final Parcelable.Creator<DefaultEncryptor> CREATOR = new Parcelable.Creator<DefaultEncryptor>() {
            @Override
            public DefaultEncryptor createFromParcel(@NonNull Parcel in) {
                return new DefaultEncryptor(in);
            }

            @Override
            public DefaultEncryptor[] newArray(int size) {
                return new DefaultEncryptor[size];
            }
        };

    }

    /**
     * Shared by every Password made through of().
     */
    @NonNull
    private static final Encryptor DEFAULT_ENCRYPTOR = new DefaultEncryptor();

    @NonNull
    public static final Creator<Password> CREATOR = new Parcelable.Creator<Password>() {
        @Override
        public Password createFromParcel(@NonNull Parcel in) {
            return new Password(in);
        }

        @Override
        public Password[] newArray(int size) {
            return new Password[size];
        }
    };

}
