package com.hikvision.at.vehicle.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.hikvision.os.Parcels;

/**
 * A door.
 */
public final class Door implements Parcelable {

    /**
     * The parcel creator.
     */
    @NonNull
    public static final Creator<Door> CREATOR = new Creator<Door>() {

        @Override
        public Door createFromParcel(@NonNull Parcel in) {
            return new Door(in);
        }

        @Override
        public Door[] newArray(int size) {
            return new Door[size];
        }

    };

    /**
     * The constant value of closed door.
     */
    @NonNull
    public static final Door CLOSED = new Door(Door.State.CLOSED);

    /**
     * The constant value of opened door.
     */
    @NonNull
    public static final Door OPENED = new Door(Door.State.OPENED);

    /**
     * The state.
     */
    @NonNull
    private final State mState;

    /**
     * Initializes a new instance of door.
     *
     * @param state the state.
     */
    private Door(@NonNull State state) {
        mState = state;
    }

    /**
     * Creates and initializes a door from the specified parcel.
     *
     * @param in the parcel.
     */
    private Door(@NonNull Parcel in) {
        // Gives a new Door rather than CLOSED or OPENED. Because equals is not overridden, test
        // the state with isClosed or isOpened instead of comparing against the constants.
        mState = (State) Parcels.readEnumValue(in);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @CallSuper
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Writes only the state, so the parcel constructor must read exactly this one value back.
        Parcels.writeEnumValue(dest, mState);
    }

    /**
     * Returns whether the door is closed.
     *
     * @return {@code true} if the door is closed. Otherwise {@code false}.
     */
    public boolean isClosed() {
        // Exactly one of isClosed and isOpened is true, because State has only these two values.
        return mState == State.CLOSED;
    }

    /**
     * Returns whether the door is opened.
     *
     * @return {@code true} if the door is opened. Otherwise {@code false}.
     */
    public boolean isOpened() {
        return mState == State.OPENED;
    }

    /**
     * The Door state.
     */
    private enum State {

        /**
         * The closed state.
         */
        CLOSED,

        /**
         * The opened state.
         */
        OPENED

    }

}
