package com.hikvision.at.vehicle.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.hikvision.os.Parcels;

/**
 * A window.
 */
public final class Window implements Parcelable {

    /**
     * The parcel creator.
     */
    @NonNull
    public static final Creator<Window> CREATOR = new Creator<Window>() {

        @Override
        public Window createFromParcel(@NonNull Parcel in) {
            return new Window(in);
        }

        @Override
        public Window[] newArray(int size) {
            return new Window[size];
        }

    };

    /**
     * The constant value of closed window.
     */
    @NonNull
    public static final Window CLOSED = new Window(Window.State.CLOSED);

    /**
     * The constant value of opened window.
     */
    @NonNull
    public static final Window OPENED = new Window(Window.State.OPENED);

    /**
     * The state.
     */
    @NonNull
    private final State mState;

    /**
     * Initializes a new instance of window.
     *
     * @param state the state.
     */
    private Window(@NonNull State state) {
        mState = state;
    }

    /**
     * Creates and initializes a window from the specified parcel.
     *
     * @param in the parcel.
     */
    private Window(@NonNull Parcel in) {
        // Gives a new Window rather than CLOSED or OPENED. Because equals is not overridden, test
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
     * Returns whether the window is closed.
     *
     * @return {@code true} if the window is closed. Otherwise {@code false}.
     */
    public boolean isClosed() {
        // Exactly one of isClosed and isOpened is true, because State has only these two values.
        return mState == State.CLOSED;
    }

    /**
     * Returns whether the window is opened.
     *
     * @return {@code true} if the window is opened. Otherwise {@code false}.
     */
    public boolean isOpened() {
        return mState == State.OPENED;
    }

    /**
     * The window state.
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
