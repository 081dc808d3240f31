package com.hikvision.at.mc.contract.media;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.idea.Id;
import com.hikvision.at.idea.Url;
import com.hikvision.at.mc.contract.res.Resources;
import com.hikvision.at.mc.idea.media.analysis.ObjectColor;
import com.hikvision.at.mc.idea.media.analysis.ObjectType;
import com.hikvision.at.mc.idea.media.analysis.PhotoAnalysis;
import com.hikvision.at.res.idea.RemoteRes;
import com.hikvision.at.user.idea.Session;
import com.hikvision.util.Logger;
import com.hikvision.util.Optionals;
import com.hikvision.util.function.Function;
import com.hikvision.util.function.Mapper;

import java.util.Map;

/**
 * Request for analyze a photo.
 */
public final class ImageAnalysisCreation extends AbsConnection<ImageAnalysisCreation.Result>
    implements Session.IdMutator<ImageAnalysisCreation>, Mapper<ImageAnalysisCreation> {

  /**
   * Tag for logs.
   */
  @NonNull
  private static final String TAG = ImageAnalysisCreation.class.getSimpleName();

  /**
   * Session ID for authorization. Can be {@code null}, which means not specified.<br/>
   */
  @Nullable
  private Id mSessionId;

  /**
   * The resource of picture.
   */
  @Nullable
  private RemoteRes mPhotoRes;

  /**
   * Constructs an empty object.
   */
  private ImageAnalysisCreation() {
    // Do nothing.
  }

  /**
   * Constructs a copy of the instance.
   *
   * @param source The source.
   */
  private ImageAnalysisCreation(@NonNull ImageAnalysisCreation source) {
    mSessionId = source.mSessionId;
    mPhotoRes = source.mPhotoRes;
  }

  /**
   * Annotated non-null here, yet asMap also handles a null ID, as in an empty instance.
   */
  @NonNull
  @Override
  public ImageAnalysisCreation sessionId(@NonNull Id sessionId) {
    final ImageAnalysisCreation newValue = new ImageAnalysisCreation(this);
    newValue.mSessionId = sessionId;
    return newValue;
  }

  @NonNull
  @Override
  public <U> U map(@NonNull Function<? super ImageAnalysisCreation, ? extends U> function) {
    return function.apply(this);
  }

  @NonNull
  @Override
  Map<String, Object> asMap() {
    // Build the result map.
    final Map<String, Object> result = new ArrayMap<>();
    // With no session ID, the "sessionId" key is still present, with a null value.
    result.put("sessionId", Optionals.optional(mSessionId).map(Id.toAsString()).orNull());
    // Unlike the list fields of the other connections, the picture is put as a JSONObject, not as
    // JSON text. It is null until photoRes is called.
    result.put("picture", Optionals.optional(mPhotoRes).map(Resources.toAsRemoteResToJSONObject()).orNull());
    // Return the result.
    return result;
  }

  @NonNull
  @Override
  Result parse(@NonNull JSONObject jsonData) {
    return new Result(this, jsonData);
  }

  /**
   * Not supported; use {@link #photoRes(RemoteRes)} instead.
   *
   * @param photoUrl The URL.
   * @return Never returns.
   */
  @Deprecated
  @NonNull
  public ImageAnalysisCreation photoUrl(@Nullable Url photoUrl) {
    // Always throws; the photo can only be set through photoRes.
    throw new UnsupportedOperationException("Use photoRes(RemoteRes) method instead.");
  }

  /**
   * Specify the resource of the photo to be analyzed.
   *
   * @param photoRes The res.
   * @return New connection instance.
   */
  @NonNull
  public ImageAnalysisCreation photoRes(@NonNull RemoteRes photoRes) {
    final ImageAnalysisCreation newValue = new ImageAnalysisCreation(this);
    newValue.mPhotoRes = photoRes;
    return newValue;
  }

  /**
   * Return a empty instance. The connection CANNOT be accessed immediately,
   * since no information provides to the connection.
   *
   * @return The empty connection.
   */
  @NonNull
  static ImageAnalysisCreation empty() {
    return new ImageAnalysisCreation();
  }

  /**
   * Holding parsed result and provide data access service.
   */
  public static final class Result {

    /**
     * Parsed photo analysis.
     */
    @NonNull
    private final PhotoAnalysis mPhotoAnalysis;

    /**
     * All fields are parsed at construction. getString returns null for a missing key, and the
     * parsers below turn that into a null field rather than an error.
     */
    Result(@NonNull ImageAnalysisCreation connection, @NonNull JSONObject jsonData) {
      mPhotoAnalysis = parsePhotoAnalysis(jsonData);
    }

    /**
     * Get parsed photo analysis.
     *
     * @return Photo analysis.
     */
    @NonNull
    public PhotoAnalysis getPhotoAnalysis() {
      return mPhotoAnalysis;
    }

    /**
     * Parse photo analysis from JSON object.
     *
     * @param jsonObject JSON object.
     * @return Parsed photo analysis.
     */
    @NonNull
    static PhotoAnalysis parsePhotoAnalysis(@NonNull final JSONObject jsonObject) {
      // Parse.
      final String licensePlate = jsonObject.getString("license");
      // The server key "vehicleType" feeds objectType; the wire names do not match the field
      // names.
      final ObjectColor objectColor = parseObjectColor(jsonObject.getString("objectColor"));
      final ObjectType objectType = parseObjectType(jsonObject.getString("vehicleType"));

      // Each flag is a Boolean that may be null: true for the positive word, false for the
      // negative one, null otherwise.
      final Boolean dangerousMarkPresent =
          parseBoolean(jsonObject.getString("dangmark"), "yes", "no");
      // For "envprosign", "yellow" means true and "green" means false.
      final Boolean yellowLabelVehicle =
          parseBoolean(jsonObject.getString("envprosign"), "yellow", "green");

      final Boolean someoneAtWindowTop =
          parseBoolean(jsonObject.getString("pdvs"), "yes", "no");

      final Boolean pilotSafetyBeltOn =
          parseBoolean(jsonObject.getString("pilotSafebelt"), "yes", "no");

      final Boolean pilotSunVisorOpened =
          parseBoolean(jsonObject.getString("pilotSunvisor"), "yes", "no");

      final Boolean onMobilePhone =
          parseBoolean(jsonObject.getString("uphone"), "yes", "no");

      // Build object.
      return PhotoAnalysis.builder()
          .licensePlate(licensePlate)
          .objectColor(objectColor)
          .objectType(objectType)
          .dangerousMarkPresent(dangerousMarkPresent)
          .yellowLabelVehicle(yellowLabelVehicle)
          .someoneAtWindowTop(someoneAtWindowTop)
          .pilotSafetyBeltOn(pilotSafetyBeltOn)
          .pilotSunVisorOpened(pilotSunVisorOpened)
          .onMobilePhone(onMobilePhone)
          .build();
    }

    /**
     * Parse {@link ObjectColor} from string.
     *
     * @param color Color string.
     * @return Parsed color, or {@code null} if the color is unknown or
     * the {@code color} is {@code null}.
     */
    @Nullable
    private static ObjectColor parseObjectColor(@Nullable final String color) {
      // Uncertain by default.
      ObjectColor parsedColor = null;
      // Matching is case-sensitive: "White" is unknown. A null value and "unknown" give null
      // silently; any other unlisted value also gives null but is logged.
      if (color != null) {
        switch (color) {
          case "unknown": // Uncertain.
            parsedColor = null;
            break;
          case "white":
            parsedColor = ObjectColor.WHITE;
            break;
          case "silver":
            parsedColor = ObjectColor.SILVER;
            break;
          case "gray":
            parsedColor = ObjectColor.GRAY;
            break;
          case "black":
            parsedColor = ObjectColor.BLACK;
            break;
          case "red":
            parsedColor = ObjectColor.RED;
            break;
          case "deepBlue":
            parsedColor = ObjectColor.DEEP_BLUE;
            break;
          case "blue":
            parsedColor = ObjectColor.BLUE;
            break;
          case "yellow":
            parsedColor = ObjectColor.YELLOW;
            break;
          case "green":
            parsedColor = ObjectColor.GREEN;
            break;
          case "brown":
            parsedColor = ObjectColor.BROWN;
            break;
          case "pink":
            parsedColor = ObjectColor.PINK;
            break;
          case "purple":
            parsedColor = ObjectColor.PURPLE;
            break;
          case "deepGray":
            parsedColor = ObjectColor.DEEP_GRAY;
            break;
          case "cyan":
            parsedColor = ObjectColor.CYAN;
            break;
          case "orange":
            parsedColor = ObjectColor.ORANGE;
            break;
          // Default condition.
          default:
            Logger.e(TAG, "Unknown vehicle color:" + color);
            parsedColor = null;
            break;
        }
      }
      // Return parsed color.
      return parsedColor;
    }

    /**
     * Parse {@link ObjectType} from string.
     *
     * @param type Type string.
     * @return Parsed type, or {@code null} if the type is unknown or
     * the {@code type} is {@code null}.
     */
    @Nullable
    private static ObjectType parseObjectType(@Nullable final String type) {
      // Matching is case-sensitive: "SUVMPV" matches but "suvMpv" does not. A null value and
      // "unknown" give null without a log entry.
      ObjectType parsedType = null;
      if (type != null) {
        switch (type) {
          case "unknown": // Uncertain.
            parsedType = null;
            break;
          case "largeBus":
            parsedType = ObjectType.LARGE_BUS;
            break;
          case "truck":
            parsedType = ObjectType.TRUCK;
            break;
          case "vehicle":
            parsedType = ObjectType.VEHICLE;
            break;
          case "van":
            parsedType = ObjectType.VAN;
            break;
          case "buggy":
            parsedType = ObjectType.BUGGY;
            break;
          case "pedestrian":
            parsedType = ObjectType.PEDESTRIAN;
            break;
          case "twoWheelVehicle":
            parsedType = ObjectType.TWO_WHEEL_VEHICLE;
            break;
          case "threeWheelVehicle":
            parsedType = ObjectType.THREE_WHEEL_VEHICLE;
            break;
          case "SUVMPV":
            parsedType = ObjectType.SUV_OR_MPV;
            break;
          case "mediumBus":
            parsedType = ObjectType.MEDIUM_BUS;
            break;
          case "motorVehicle":
            parsedType = ObjectType.MOTOR_VEHICLE;
            break;
          case "nonmotorVehicle":
            parsedType = ObjectType.NON_MOTOR_VEHICLE;
            break;
          case "smallCar":
            parsedType = ObjectType.SMALL_CAR;
            break;
          case "miniCar":
            parsedType = ObjectType.MINI_CAR;
            break;
          case "pickupTruck":
            parsedType = ObjectType.PICKUP_TRUCK;
            break;
          // Default condition.
          default:
            // The result stays null, so an unlisted type reads the same as "unknown" apart from
            // the log line.
            Logger.e(TAG, "Unknown object type:" + type);
            break;
        }
      }
      // Return parsed result.
      return parsedType;
    }

    /**
     * Parse a {@link Boolean} value.
     *
     * @param value    Value to parse.
     * @param positive Expected {@code true} value.
     * @param negative Expected {@code false} value.
     * @return Parsed {@link Boolean} object; or {@code null} if {@code value} is uncertain,
     * or {@code value} equals neither {@code positive} nor {@code negative}.
     */
    @Nullable
    private static Boolean parseBoolean(@Nullable String value,
                                        @NonNull String positive, @NonNull String negative) {
      // Uncertain.
      Boolean result = null;
      // Try to parse.
      if (value != null && !"unknown".equals(value)) {
        // Case-sensitive. With "yes"/"no", "yes" gives true, "no" gives false, and "Yes" gives
        // null with a log line.
        if (value.equals(positive)) { // Equals positive.
          result = true;
        } else if (value.equals(negative)) { // Equals negative.
          result = false;
        } else { // Unknown value.
          // The result stays null. Only values other than null and "unknown" reach this log line.
          Logger.e(TAG, "Unknown option:" + value);
        }
      }
      // Return result.
      return result;
    }
  }
}
