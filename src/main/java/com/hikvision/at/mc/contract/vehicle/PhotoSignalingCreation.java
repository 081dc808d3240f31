/*
 * Describes the request that asks the server to take a photo for a given vehicle and returns where
 * the picture can be fetched. Like the other connections it is immutable: empty() starts a blank
 * instance, and sessionId and vehicleId each return a changed copy. asMap emits the form values,
 * and parse wraps the response in a Result.
 */
package com.hikvision.at.mc.contract.vehicle;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.idea.Id;
import com.hikvision.at.idea.Url;
import com.hikvision.at.user.idea.Session;
import com.hikvision.at.util.JSONs;
import com.hikvision.util.Optionals;
import com.hikvision.util.function.Function;
import com.hikvision.util.function.Mapper;

import java.util.Map;

public final class PhotoSignalingCreation extends AbsConnection<PhotoSignalingCreation.Result>
        implements Session.IdMutator<PhotoSignalingCreation>, Mapper<PhotoSignalingCreation> {

    public static final class Result {

        @NonNull
        private final Url mPhotoUrl;

        Result(@NonNull JSONObject jsonData) {
            // Only "sourceUrl" is read from the data; other fields in the response are ignored.
            mPhotoUrl = JSONs.optString(jsonData, "sourceUrl").map(Url.toValueOfSpecification()).get();
        }

        @NonNull
        public Url getPhotoUrl() {
            return mPhotoUrl;
        }
    }

    @Nullable
    private Id mSessionId;

    @Nullable
    private Id mVehicleId;

    private PhotoSignalingCreation() {
    }

    private PhotoSignalingCreation(@NonNull PhotoSignalingCreation photoSignalingCreation) {
        mSessionId = photoSignalingCreation.mSessionId;
        mVehicleId = photoSignalingCreation.mVehicleId;
    }

    @NonNull
    @Override
    public PhotoSignalingCreation sessionId(@Nullable Id sessionId) {
        // Unlike the vehicle id, a null session id is accepted and simply leaves the field unset
        // in the form.
        PhotoSignalingCreation newValue = new PhotoSignalingCreation(this);
        newValue.mSessionId = sessionId;
        return newValue;
    }

    @NonNull
    @Override
    public <U> U map(@NonNull Function<? super PhotoSignalingCreation, ? extends U> function) {
        return function.apply(this);
    }

    @NonNull
    @Override
    Map<String, Object> asMap() {
        Map<String, Object> map = new ArrayMap<>();
        map.put("sessionId", Optionals.optional(mSessionId).map(Id.toAsString()).orNull());
        // The vehicle id is sent as a number under "carId", while the session id is sent as a
        // string; either is null when not set.
        map.put("carId", Optionals.optional(mVehicleId).map(Id.toAsLong()).orNull());
        return map;
    }

    @NonNull
    @Override
    Result parse(@NonNull JSONObject jsonData) {
        return new Result(jsonData);
    }

    @NonNull
    public PhotoSignalingCreation vehicleId(@NonNull Id vehicleId) {
        // Copies first, so the receiver keeps its previous vehicle id.
        PhotoSignalingCreation newValue = new PhotoSignalingCreation(this);
        newValue.mVehicleId = vehicleId;
        return newValue;
    }

    @NonNull
    static PhotoSignalingCreation empty() {
        return new PhotoSignalingCreation();
    }
}
