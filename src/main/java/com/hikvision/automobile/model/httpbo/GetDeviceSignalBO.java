/*
 * Parses the envelope, then reads three integer signal values from data: system, strength and
 * level.
 */
package com.hikvision.automobile.model.httpbo;

public class GetDeviceSignalBO extends BaseHttpBO {
    private int mSignalSystem;
    private int mSignalStrength;
    private int mSignalLevel;

    public int getSignalSystem() {
        return mSignalSystem;
    }

    public int getSignalStrength() {
        return mSignalStrength;
    }

    public int getSignalLevel() {
        return mSignalLevel;
    }

    @Override
    public void resolve(String result) {
        // The envelope parse runs first, so isSuccess and mData are set before the check below
        // reads them.
        super.resolve(result);
        if (isSuccess && mData != null) {
            // A missing key reads as 0. A failed call leaves all three at 0.
            mSignalSystem = mData.getIntValue("signalSystem");
            mSignalStrength = mData.getIntValue("signalStrength");
            mSignalLevel = mData.getIntValue("signalLevel");
        }
    }
}
