package com.hikvision.at.mc.contract.media;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.idea.Id;
import com.hikvision.at.idea.Url;
import com.hikvision.at.mc.contract.res.Resources;
import com.hikvision.at.mc.idea.media.Photo;
import com.hikvision.at.mc.idea.media.Video;
import com.hikvision.at.res.idea.RemoteRes;
import com.hikvision.at.user.idea.Session;
import com.hikvision.at.util.JSONs;
import com.hikvision.math.BigDecimals;
import com.hikvision.time.Duration;
import com.hikvision.util.Collections;
import com.hikvision.util.Optionals;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;
import com.hikvision.util.function.Function;
import com.hikvision.util.function.Mapper;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Connection to creates files in server for uploading content to social network.
 */
public final class FilesCreation extends AbsConnection<FilesCreation.Result>
    implements Session.IdMutator<FilesCreation>, Mapper<FilesCreation> {

  /**
   * ID of the session which request this connection.<br/>
   * Can be {@code null}.
   */
  @Nullable
  private Id mSessionId;

  /**
   * Expected list of photos to be uploaded to the social network.<br/>
   * Never {@code null}. Default is empty.
   */
  @NonNull
  private List<Photo> mExpectedPhotos = Collections.emptyList();

  /**
   * Expected list of videos to be uploaded to the social network.<br/>
   * Never {@code null}. Default is empty.
   */
  @NonNull
  private List<Video> mExpectedVideos = Collections.emptyList();

  /**
   * Constructs an empty object.
   */
  private FilesCreation() {
    // Nothing to do.
  }

  /**
   * Constructs a copy of the instance.
   *
   * @param source The source.
   */
  private FilesCreation(@NonNull final FilesCreation source) {
    // Copy properties.
    mSessionId = source.mSessionId;
    // The lists are shared by reference. The setters assign a new list to the copy and never
    // modify a shared one in place.
    mExpectedPhotos = source.mExpectedPhotos;
    mExpectedVideos = source.mExpectedVideos;
  }

  /**
   * Returns a modified copy and leaves this instance unchanged, so one base connection can serve
   * several sessions.
   */
  @NonNull
  @Override
  public FilesCreation sessionId(@Nullable final Id sessionId) {
    final FilesCreation newValue = new FilesCreation(this);
    newValue.mSessionId = sessionId;
    return newValue;
  }

  @NonNull
  @Override
  public <U> U map(@NonNull final Function<? super FilesCreation, ? extends U> function) {
    return function.apply(this);
  }

  @NonNull
  @Override
  Map<String, Object> asMap() {
    // Convert to map.
    final Map<String, Object> map = new ArrayMap<>();
    // With no session ID, the "sessionId" key is still present, with a null value.
    map.put("sessionId", Optionals.optional(mSessionId).map(Id.toAsString()).orNull());
    // Each list is sent as JSON array text in a single form field. A null element in the list
    // becomes a null array entry.
    map.put("photoList", JSONs.jsonArrayOf(mExpectedPhotos, toAsPhotoToJSONObject()).toJSONString());
    map.put("videoList", JSONs.jsonArrayOf(mExpectedVideos, toAsVideoToJSONObject()).toJSONString());
    // Return the map.
    return map;
  }

  @NonNull
  @Override
  Result parse(@NonNull JSONObject jsonData) {
    // The Result keeps no reference to this connection or to the response.
    return new Result(this, jsonData);
  }

  /**
   * Set the list of photos to be uploaded to the social network.
   *
   * @param expectedPhotos List of photos to be uploaded.
   * @return New connection instance.
   */
  @NonNull
  public FilesCreation expectedPhotos(@NonNull final List<Photo> expectedPhotos) {
    final FilesCreation newValue = new FilesCreation(this);
    newValue.mExpectedPhotos = Collections.unmodifiableList(expectedPhotos);
    return newValue;
  }

  /**
   * Set the list of videos to be uploaded to the social network.
   *
   * @param expectedVideos List of videos to be uploaded.
   * @return New connection instance.
   */
  @NonNull
  public FilesCreation expectedVideos(@NonNull final List<Video> expectedVideos) {
    final FilesCreation newValue = new FilesCreation(this);
    newValue.mExpectedVideos = expectedVideos;
    return newValue;
  }


  /**
   * Return a empty instance. The connection CANNOT be accessed immediately,
   * since no information provides to the connection.
   *
   * @return The empty connection.
   */
  @NonNull
  static FilesCreation empty() {
    // No session and empty photo and video lists.
    return new FilesCreation();
  }

  /**
   * Get the function to convert a photo to a JSON object for form parameters.
   *
   * @return The function instance.
   */
  @NonNull
  private static CompositeFunction<Photo, JSONObject> toAsPhotoToJSONObject() {
    // A null photo maps to null. Otherwise the remote-resource JSON gains thumbnail fields, which
    // are null when the photo has no thumbnail.
    return new DefaultFunction<Photo, JSONObject>() {
      @Nullable
      @Override
      public JSONObject apply(@Nullable Photo photo) {
        final JSONObject jsonPhoto;
        if (photo == null) {
          jsonPhoto = null;
        } else {
          final RemoteRes sourceRes = photo.getSourceRes();
          jsonPhoto = Resources.asRemoteResToJSONObject(sourceRes);
          jsonPhoto.put("thmUrl", photo.optThumbnail().orNull());
          jsonPhoto.put("thmName", photo.optThumbnail().map(toParseSignatureOfUrl()).orNull());
        }
        return jsonPhoto;
      }
    };
  }

  /**
   * Get the function to convert a video to a JSON object for form parameters.
   *
   * @return The function instance.
   * @see #toAsSeconds()
   */
  @NonNull
  private static CompositeFunction<Video, JSONObject> toAsVideoToJSONObject() {
    return new DefaultFunction<Video, JSONObject>() {
      @Nullable
      @Override
      public JSONObject apply(@Nullable Video video) {
        final JSONObject jsonPhoto;
        if (video == null) {
          jsonPhoto = null;
        } else {
          final RemoteRes sourceRes = video.getSourceRes();
          jsonPhoto = Resources.asRemoteResToJSONObject(sourceRes);
          jsonPhoto.put("thmUrl", video.optThumbnail().orNull());
          jsonPhoto.put("thmName", video.optThumbnail().map(toParseSignatureOfUrl()).orNull());
          // The duration is converted to seconds, then to a long through BigDecimals.toAsLong. The
          // value is null when the video has no duration.
          jsonPhoto.put("timeLen", video.optDuration()
              .map(toAsSeconds().andThen(BigDecimals.toAsLong())).orNull());
        }
        return jsonPhoto;
      }
    };
  }

  /**
   * Get the function to convert a {@link Duration} object to a {@link BigDecimal} represents
   * seconds.
   *
   * @return The function instance.
   */
  @NonNull
  private static CompositeFunction<Duration, BigDecimal> toAsSeconds() {
    return new DefaultFunction<Duration, BigDecimal>() {
      @Nullable
      @Override
      protected BigDecimal applyValue(@NonNull Duration duration) {
        return duration.toSeconds();
      }
    };
  }

  /**
   * Get the function to convert an {@link Url} to its file part without the leading slash.
   *
   * @return The function instance.
   */
  @SuppressWarnings("JavadocReference")
  @NonNull
  private static CompositeFunction<Url, String> toParseSignatureOfUrl() {
    // A null URL gives null. Otherwise the result is the file part with at most one leading '/'
    // removed.
    return new DefaultFunction<Url, String>() {
      @Nullable
      @Override
      public String apply(@Nullable Url url) {
        final String result;
        if (url == null) {
          result = null;
        } else {
          final String file = url.getFile();
          // The length check keeps charAt(0) off an empty string. Examples: "/a/t.jpg" becomes
          // "a/t.jpg", "//x" becomes "/x", "t.jpg" is unchanged.
          result = (file.length() > 0 && file.charAt(0) == '/')
              ? new StringBuilder(file).deleteCharAt(0).toString() : file;
        }
        return result;
      }
    };
  }

  /**
   * Represents the server results of creating files.
   */
  public static final class Result {
    /**
     * Nothing is read from the connection or the response.
     */
    Result(@NonNull final FilesCreation connection, @NonNull JSONObject jsonData) {
    }
  }
}
