/*
 * Converts a location between its JSON form and Location or GpsLatLng values, in both directions.
 * One constructor reads latitude, longitude, locationName, address and altitude from a JSONObject,
 * and the other copies them from a Location. asJSONObject writes the same keys back, so a parsed
 * instance serializes under the names it was read from. The static to* methods wrap the
 * conversions as composable functions, and toParseLocation chains JSON parsing straight into a
 * Location.
 */
package com.hikvision.at.contract.json;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.location.GpsLatLng;
import com.hikvision.at.location.Location;
import com.hikvision.at.util.JSONs;
import com.hikvision.at.util.JsonCaster;
import com.hikvision.measure.Length;
import com.hikvision.util.Optionals;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

public final class JsonLocation implements JsonCaster {

  public static final @NonNull JsonCaster.DefaultCreator<JsonLocation> CREATOR = new JsonCaster.DefaultCreator<JsonLocation>() {
    @Override
    public @NonNull JsonLocation createFrom(@NonNull final JSONObject source) {
      return new JsonLocation(source);
    }
  };

  private final @NonNull GpsLatLng mLatLng;

  private final @NonNull String mName;

  private final @NonNull String mAddress;

  private final @Nullable Length mAltitude;

  private JsonLocation(@NonNull JSONObject jsonObject) {
    double latitude = JSONs.getDoubleValue(jsonObject, "latitude");
    double longitude = JSONs.getDoubleValue(jsonObject, "longitude");

    mLatLng = GpsLatLng.of(latitude, longitude);

    // A missing name or address becomes an empty string, so both fields stay non-null; for
    // {"latitude":30.5,"longitude":120.1} the instance holds an empty name and address and a null
    // altitude.
    mName = JSONs.optString(jsonObject, "locationName").or("");

    mAddress = JSONs.optString(jsonObject, "address").or("");

    // Altitude is read as a whole number of meters and stays null when absent.
    mAltitude = JSONs.optLong(jsonObject, "altitude").map(Length.toValueOfMeters()).orNull();

    Double direction = JSONs.optDouble(jsonObject, "direction").orNull();
  }

  private JsonLocation(@NonNull Location location) {
    mLatLng = location.getLatLng();

    mName = location.getName();

    mAddress = location.getAddress();

    mAltitude = location.optAltitude().orNull();
  }

  @Override
  public @NonNull JSONObject asJSONObject() {
    JSONObject jsonObject = new JSONObject();

    jsonObject.put("latitude", mLatLng.getLatitude());

    jsonObject.put("longitude", mLatLng.getLongitude());

    jsonObject.put("locationName", mName);

    jsonObject.put("address", mAddress);

    // An absent altitude is written as a null value under the altitude key.
    jsonObject.put("altitude", Optionals.optional(mAltitude).map(Length.toAsMeters()).orNull());

    return jsonObject;
  }

  public @NonNull Location asLocation() {
    Location.Builder builder = Location.builder().latLng(mLatLng).name(mName).address(mAddress);

    // Altitude is set on the builder only when known, leaving the builder's own default otherwise.
    if (mAltitude != null) {
      builder = builder.altitude(mAltitude);
    }

    return builder.build();
  }

  public @NonNull GpsLatLng asLatLng() {
    return mLatLng;
  }

  /**
   * A bare coordinate is wrapped in a Location first, so both factories share the Location-copying
   * constructor.
   */
  public static @NonNull JsonLocation of(@NonNull GpsLatLng latLng) {
    return of(Location.of(latLng));
  }

  public static @NonNull JsonLocation of(@NonNull Location location) {
    return new JsonLocation(location);
  }

  public static @NonNull CompositeFunction<JsonLocation, GpsLatLng> toAsLatLng() {
    return new DefaultFunction<JsonLocation, GpsLatLng>() {
      @Override
      protected @Nullable GpsLatLng applyValue(@NonNull JsonLocation jsonLocation) {
        return jsonLocation.asLatLng();
      }
    };
  }

  public static @NonNull CompositeFunction<JsonLocation, Location> toAsLocation() {
    return new DefaultFunction<JsonLocation, Location>() {
      @Override
      protected @Nullable Location applyValue(@NonNull JsonLocation jsonLocation) {
        return jsonLocation.asLocation();
      }
    };
  }

  public static @NonNull CompositeFunction<JSONObject, Location> toParseLocation() {
    return JsonLocation.CREATOR.asFunction().andThen(JsonLocation.toAsLocation());
  }

}
