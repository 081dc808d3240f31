/*
 * A checked, parcelable error that carries a response code and a text message, with an optional
 * cause. It is built only through builder(), and its constructor requires both code and message.
 * GeneralResultParser throws it when a response reports failure, and callers can test for the
 * cause or extract it by type.
 */
package com.hikvision.at.contract;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.os.Parcels;
import com.hikvision.res.Text;
import com.hikvision.util.Exceptions;
import com.hikvision.util.Objects;
import com.hikvision.util.Optional;
import com.hikvision.util.function.Functions;

public final class ContractException extends Exception implements Parcelable {

    /**
     * Rebuilds an exception from the code and message that writeToParcel stored.
     */
    @NonNull
    public static final Parcelable.Creator<ContractException> CREATOR = new Parcelable.Creator<ContractException>() {

        @NonNull
        @Override
        public ContractException createFromParcel(@NonNull Parcel in) {
            return new ContractException(in);
        }

        @Override
        public ContractException[] newArray(int size) {
            return new ContractException[size];
        }

    };

    @NonNull
    private final ResponseCode mCode;

    @NonNull
    private final Text mMessage;

    /**
     * The message text becomes the Throwable message through asString, so a missing code or
     * message fails here rather than later.
     */
    private ContractException(@NonNull Builder source) {
        super(Objects.requireNonNull(source.mMessage).asString(), source.mCause);
        this.mCode = Objects.requireNonNull(source.mCode);
        assert null != source.mMessage;
        this.mMessage = source.mMessage;
    }

    /**
     * Reads the code and then the message, in the order writeToParcel writes them; the cause and
     * the Throwable message are not carried across.
     */
    private ContractException(@NonNull Parcel in) {
        this.mCode = Parcels.readParcelableValue(in, ResponseCode.class.getClassLoader());
        this.mMessage = Parcels.readParcelableValue(in, Text.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @CallSuper
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // This order must match the Parcel constructor, which reads the code first.
        Parcels.writeParcelableValue(dest, mCode);
        Parcels.writeParcelableValue(dest, mMessage);
    }

    @Override
    public @Nullable synchronized Throwable getCause() {
        return super.getCause();
    }

    @NonNull
    public ResponseCode getCode() {
        return mCode;
    }

    @NonNull
    public Text getDescription() {
        return mMessage;
    }

    /**
     * Wraps the cause, which may be absent, in an Optional and maps it through
     * Functions.toCastTo(type); both getTypedCause and isCausedBy rely on this.
     */
    @NonNull
    public <T extends Throwable> Optional<T> optTypedCause(@NonNull Class<T> type) {
        return Objects.optional(getCause())
                .map(Functions.toCastTo(type));
    }

    /**
     * Throws, with a message naming the expected type, when optTypedCause is empty.
     */
    @NonNull
    public <T extends Throwable> T getTypedCause(@NonNull Class<T> type) {
        return optTypedCause(type)
                .orThrowFrom(Exceptions.toSupplyIllegalArgumentException(
                        "Expected type of the cause is " + type + ",but actually it is not."));
    }

    @NonNull
    public boolean isCausedBy(@NonNull Class<? extends Throwable> type) {
        return optTypedCause(type)
                .isPresent();
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the code, the message and an optional cause; build() can be called more than once
     * and yields a new exception each time.
     */
    public static final class Builder implements com.hikvision.lang.Builder<ContractException> {

        @Nullable
        private ResponseCode mCode;

        @Nullable
        private Text mMessage;

        @Nullable
        private Throwable mCause;

        Builder() {}

        @Override
        @NonNull
        public ContractException build() {
            return new ContractException(this);
        }

        @NonNull
        public Builder code(@NonNull ResponseCode code) {
            mCode = code;
            return this;
        }

        @NonNull
        public Builder message(@NonNull Text message) {
            this.mMessage = message;
            return this;
        }

        @NonNull
        public Builder cause(@NonNull Throwable cause) {
            mCause = cause;
            return this;
        }

    }

}
