package com.hikvision.at.vehicle.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.hikvision.os.Parcels;
import com.hikvision.res.Text;

/**
 * The transmission states.
 */
public final class TransmissionState implements Parcelable {

    /**
     * The parcel creator.
     */
    @NonNull
    public static final Creator<TransmissionState> CREATOR = new Creator<TransmissionState>() {

        @Override
        public TransmissionState createFromParcel(@NonNull Parcel in) {
            return new TransmissionState(in);
        }

        @Override
        public TransmissionState[] newArray(int size) {
            return new TransmissionState[size];
        }

    };

    /**
     * The state.
     */
    @NonNull
    private final Enum<?> mTransmissionState;

    /**
     * Creates a transmission state by specified manual or automatic transmission state.
     *
     * @param transmissionState the manual or automatic transmission state.
     */
    private TransmissionState(@NonNull Enum<?> transmissionState) {
        // The field holds only a ManualTransmissionState or an AutomaticTransmissionState. The two
        // of overloads are the only public ways to build one.
        mTransmissionState = transmissionState;
    }

    /**
     * Creates a transmission state from the specified parcel.
     *
     * @param in the parcel.
     */
    private TransmissionState(@NonNull Parcel in) {
        // isManual, isAutomatic and the as* casts all depend on the restored value keeping its
        // concrete enum class.
        mTransmissionState = Parcels.readEnumValue(in);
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
        Parcels.writeEnumValue(dest, mTransmissionState);
    }

    /**
     * Returns whether the transmission is manual.
     *
     * @return {@code true} if the transmission is manual. Otherwise {@code false}.
     */
    public boolean isManual() {
        return mTransmissionState instanceof ManualTransmissionState;
    }

    /**
     * Returns whether the transmission is automatic.
     *
     * @return {@code true} if the transmission is automatic. Otherwise {@code false}.
     */
    public boolean isAutomatic() {
        return mTransmissionState instanceof AutomaticTransmissionState;
    }

    /**
     * Returns the transmission state as a manual transmission state.
     *
     * @return a manual state.
     */
    @NonNull
    public ManualTransmissionState asManual() {
        // Throws ClassCastException when the state is automatic, so check isManual first.
        return (ManualTransmissionState) mTransmissionState;
    }

    /**
     * Returns the transmission state as an automatic transmission state.
     *
     * @return an automatic transmission state.
     */
    @NonNull
    public AutomaticTransmissionState asAutomatic() {
        // Throws ClassCastException when the state is manual, so check isAutomatic first.
        return (AutomaticTransmissionState) mTransmissionState;
    }

    /**
     * Returns a short name text of this transmission state.
     *
     * @return a text as short name.
     */
    @NonNull
    public Text shortName() {
        // Any state that is not manual is treated as automatic.
        return this.isManual() ? asManual().shortName() : asAutomatic().shortName();
    }

    /**
     * Returns a transmission state instance by specified automatic state.
     *
     * @param transmissionState the automatic state.
     * @return a transmission state instance by {@code transmissionState}.
     */
    @NonNull
    public static TransmissionState of(@NonNull AutomaticTransmissionState transmissionState) {
        return new TransmissionState(transmissionState);
    }

    /**
     * Returns a transmission state instance by specified manual state.
     *
     * @param transmissionState the manual state.
     * @return a transmission state instance by {@code transmissionState}.
     */
    @NonNull
    public static TransmissionState of(@NonNull ManualTransmissionState transmissionState) {
        return new TransmissionState(transmissionState);
    }

}
