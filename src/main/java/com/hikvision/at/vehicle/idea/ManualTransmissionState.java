package com.hikvision.at.vehicle.idea;

import android.support.annotation.NonNull;

import com.hikvision.res.Text;

/**
 * A manual transmission states.
 */
@SuppressWarnings("unused")
public enum ManualTransmissionState {

    /**
     * The neutral state.
     */
    NEUTRAL,
    /**
     * The first speed state.
     */
    FIRST,
    /**
     * The second speed state.
     */
    SECOND,
    /**
     * The third speed state.
     */
    THIRD,
    /**
     * The fourth speed state.
     */
    FOURTH,
    /**
     * The fifth speed state.
     */
    FIFTH,
    /**
     * The sixth speed state.
     */
    SIXTH;

    /**
     * Returns a short name of this manual transmission state.
     *
     * @return a text as short name.
     */
    @NonNull
    public Text shortName() {
        // The name is the ordinal: NEUTRAL gives "0", FIRST gives "1" and SIXTH gives "6".
        // Reordering or inserting constants therefore changes the names. A new Text is built on
        // every call.
        return Text.of(String.valueOf(ordinal()));
    }

}
