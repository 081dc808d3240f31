/*
 * Parses the envelope, then reads a device position and a validity flag from data.
 */
package com.hikvision.automobile.model.httpbo;

public class GetDeviceGpsBO extends BaseHttpBO {
    private boolean isValid;
    private double mLatitude;
    private double mLongitude;

    public boolean isValid() {
        return isValid;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if (isSuccess && mData != null) {
            // Only a gpsValid of 1 counts as valid, yet a missing key also counts as valid; for
            // example gpsValid 0 gives false, while no key gives true.
            if (mData.containsKey("gpsValid")) {
                isValid = mData.getIntValue("gpsValid") == 1;
            } else {
                isValid = true;
            }
            // Coordinates are read even when the position is marked invalid.
            mLatitude = mData.getDouble("latitude");
            mLongitude = mData.getDouble("longitude");
        }
    }
}
