/*
 * Singleton factory that hands out fresh, empty request builders for the vehicle endpoints.
 */
package com.hikvision.at.mc.contract.vehicle;

import android.support.annotation.NonNull;

public final class ConnectionProvider {

    private ConnectionProvider() {
    }

    @NonNull
    public VehicleInfoAccession toAccessDefaultVehicleInfo() {
        return VehicleInfoAccession.empty().defaultVehicle();
    }

    @NonNull
    public PhotoSignalingCreation toTakePhoto() {
        return PhotoSignalingCreation.empty();
    }


    @NonNull
    static ConnectionProvider getInstance() {
        return ConnectionProvider.Holder.INSTANCE;
    }

    /**
     * Holder idiom: the interface field is implicitly static final and is created on first access
     * to Holder, that is, on the first getInstance call.
     */
    private interface Holder {

        @NonNull
        ConnectionProvider INSTANCE = new ConnectionProvider();
    }
}
