package com.hikvision.at.vehicle.idea;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.hikvision.at.R;
import com.hikvision.res.Text;

/**
 * An automatic transmission states.
 */
@SuppressWarnings("unused")
public enum AutomaticTransmissionState {

    /**
     * The neutral state.
     */
    NEUTRAL(R.string.transmission_state_automatic_short_name_neutral),
    /**
     * The drive state.
     */
    DRIVE(R.string.transmission_state_automatic_short_name_drive),
    /**
     * The reverse state.
     */
    REVERSE(R.string.transmission_state_automatic_short_name_reverse),
    /**
     * The parking state.
     */
    PARKING(R.string.transmission_state_automatic_short_name_parking);

    /**
     * The short name text.
     */
    @NonNull
    private final Text mShortName;

    /**
     * Initializes a new instance of {@code AutomaticTransmissionState}.
     */
    AutomaticTransmissionState(@StringRes int shortNameRes) {
        // Each constant builds its Text once, during enum initialization, so shortName returns the
        // same instance on every call.
        mShortName = Text.of(shortNameRes);
    }

    /**
     * Returns a short name of this automatic transmission state.
     *
     * @return a text as short name.
     */
    @NonNull
    public Text shortName() {
        return mShortName;
    }

}
