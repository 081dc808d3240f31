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
        super.resolve(result);
        if (isSuccess && mData != null) {
            // All three keys must be present, because each Integer is unboxed. A failed call
            // leaves all three at 0.
            mSignalSystem = mData.getInteger("signalSystem");
            mSignalStrength = mData.getInteger("signalStrength");
            mSignalLevel = mData.getInteger("signalLevel");
        }
    }
}
