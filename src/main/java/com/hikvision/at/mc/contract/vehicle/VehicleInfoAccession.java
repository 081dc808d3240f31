/*
 * Describes the request that fetches the default vehicle's details for a session. Instances are
 * immutable: empty() gives a blank one, sessionId returns a changed copy, and defaultVehicle only
 * selects what the endpoint already returns. asMap sends just the session id, and parse reads the
 * flat data object through Result.parseUserInfo.
 */
package com.hikvision.at.mc.contract.vehicle;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.idea.Id;
import com.hikvision.at.mc.idea.vehicle.VehicleInfo;
import com.hikvision.at.user.idea.Session;
import com.hikvision.at.util.JSONs;
import com.hikvision.util.Optionals;
import com.hikvision.util.function.Function;
import com.hikvision.util.function.Mapper;

import java.util.Map;

public final class VehicleInfoAccession extends AbsConnection<VehicleInfoAccession.Result>
        implements Mapper<VehicleInfoAccession>, Session.IdMutator<VehicleInfoAccession> {

    public static final class Result {

        @NonNull
        private final VehicleInfo mVehicleInfo;

        Result(@NonNull JSONObject jsonData) {
            mVehicleInfo = parseUserInfo(jsonData);
        }

        @NonNull
        public VehicleInfo getVehicleInfo() {
            return mVehicleInfo;
        }

        @NonNull
        static VehicleInfo parseUserInfo(@NonNull JSONObject jsonObject) {
            // The vehicle id comes from the numeric "carId" field. vin and plateNum are read
            // through JSONs.getString, while model, brand and color use fastjson's getString,
            // which gives null for a missing key.
            Id id = JSONs.optLong(jsonObject, "carId").map(Id.toValueOfLong()).get();
            String vin = JSONs.getString(jsonObject, "vin");
            String licensePlate = JSONs.getString(jsonObject, "plateNum");
            String modelDescription = jsonObject.getString("carModel");
            String brandDescription = jsonObject.getString("brandName");
            String colorDescription = jsonObject.getString("color");
            // Server names map as carModel to modelDescription, brandName to brandDescription and
            // color to colorDescription.
            return VehicleInfo.builder().id(id)
                    .vin(vin)
                    .licensePlate(licensePlate)
                    .modelDescription(modelDescription)
                    .brandDescription(brandDescription)
                    .colorDescription(colorDescription)
                    .build();
        }
    }

    @Nullable
    private Id mSessionId;

    @Nullable
    private Id mVehicleId;

    private VehicleInfoAccession() {
    }

    private VehicleInfoAccession(@NonNull VehicleInfoAccession vehicleInfoAccession) {
        mSessionId = vehicleInfoAccession.mSessionId;
        mVehicleId = vehicleInfoAccession.mVehicleId;
    }

    @NonNull
    @Override
    public <U> U map(@NonNull Function<? super VehicleInfoAccession, ? extends U> function) {
        return function.apply(this);
    }

    @NonNull
    @Override
    public VehicleInfoAccession sessionId(@Nullable Id sessionId) {
        // Copies the receiver, so a shared instance, such as one held as a template, keeps its own
        // session id; null leaves the id unset.
        VehicleInfoAccession newValue = new VehicleInfoAccession(this);
        newValue.mSessionId = sessionId;
        return newValue;
    }

    @NonNull
    @Override
    Map<String, Object> asMap() {
        Map<String, Object> map = new ArrayMap<>();
        // Only the session id is sent; a missing one becomes a null value.
        map.put("sessionId", Optionals.optional(mSessionId).map(Id.toAsString()).orNull());
        return map;
    }

    @NonNull
    @Override
    Result parse(@NonNull JSONObject jsonData) {
        return new Result(jsonData);
    }

    @NonNull
    public VehicleInfoAccession defaultVehicle() {
        // Returns the same instance, since choosing the default vehicle changes no field.
        return this;
    }

    @NonNull
    static VehicleInfoAccession empty() {
        return new VehicleInfoAccession();
    }
}
