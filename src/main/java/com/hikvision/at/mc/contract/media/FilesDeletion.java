package com.hikvision.at.mc.contract.media;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.idea.Id;
import com.hikvision.at.mc.idea.media.Photo;
import com.hikvision.at.mc.idea.media.Video;
import com.hikvision.at.user.idea.Session;
import com.hikvision.at.util.JSONs;
import com.hikvision.util.Collections;
import com.hikvision.util.Optionals;
import com.hikvision.util.function.Function;
import com.hikvision.util.function.Mapper;

import java.util.List;
import java.util.Map;

/**
 * Connection to delete file resources from server.
 */
public final class FilesDeletion extends AbsConnection<FilesDeletion.Result>
    implements Session.IdMutator<FilesDeletion>, Mapper<FilesDeletion> {

  /**
   * ID of the session which request this connection.<br/>
   * Can be {@code null}.
   */
  @Nullable
  private Id mSessionId;

  /**
   * Expected list of photos to delete from server.<br/>
   * Never {@code null}. Default is empty.
   */
  @NonNull
  private List<Photo> mExpectedPhotos = Collections.emptyList();

  /**
   * Expected list of videos to delete from server.<br/>
   * Never {@code null}. Default is empty.
   */
  @NonNull
  private List<Video> mExpectedVideos = Collections.emptyList();

  /**
   * Constructs an empty object.
   */
  private FilesDeletion() {
    // Nothing to do.
  }

  /**
   * Constructs a copy of the instance.
   *
   * @param source The source.
   */
  private FilesDeletion(@NonNull final FilesDeletion source) {
    // Copy properties.
    mSessionId = source.mSessionId;
    // The lists are shared by reference. The setters assign new lists to the copy rather than
    // changing shared ones.
    mExpectedPhotos = source.mExpectedPhotos;
    mExpectedVideos = source.mExpectedVideos;
  }

  @NonNull
  @Override
  public FilesDeletion sessionId(@Nullable final Id sessionId) {
    // Returns a modified copy and leaves this instance unchanged.
    final FilesDeletion newValue = new FilesDeletion(this);
    newValue.mSessionId = sessionId;
    return newValue;
  }

  @NonNull
  @Override
  public <U> U map(@NonNull final Function<? super FilesDeletion, ? extends U> function) {
    return function.apply(this);
  }

  @NonNull
  @Override
  Map<String, Object> asMap() {
    // Convert to map.
    final Map<String, Object> map = new ArrayMap<>();
    // With no session ID, the "sessionId" key is still present, with a null value.
    map.put("sessionId", Optionals.optional(mSessionId).map(Id.toAsString()).orNull());
    // Only each item's feature ID is sent, as a long. Photos with IDs 12 and 34 are sent as the
    // text "[12,34]".
    final JSONArray jsonExpectedPhotoArray =
        JSONs.jsonArrayOf(mExpectedPhotos, Id.Getter.FEATURE_ID.andThen(Id.toAsLong()));

    final JSONArray jsonExpectedVideoArray =
        JSONs.jsonArrayOf(mExpectedVideos, Id.Getter.FEATURE_ID.andThen(Id.toAsLong()));

    // Both arrays are sent as JSON text. An empty list gives "[]", so the key is always present.
    map.put("photoIdList", jsonExpectedPhotoArray.toJSONString());
    map.put("videoIdList", jsonExpectedVideoArray.toJSONString());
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
   * Set the list of photos to delete from server.
   *
   * @param expectedPhotos List of photos to delete from server.
   * @return New connection instance.
   */
  @NonNull
  public FilesDeletion expectedPhotos(@NonNull final List<Photo> expectedPhotos) {
    final FilesDeletion newValue = new FilesDeletion(this);
    newValue.mExpectedPhotos = Collections.unmodifiableList(expectedPhotos);
    return newValue;
  }

  /**
   * Set the list of videos to delete from server.
   *
   * @param expectedVideos List of videos to delete from server.
   * @return New connection instance.
   */
  @NonNull
  public FilesDeletion expectedVideos(@NonNull final List<Video> expectedVideos) {
    final FilesDeletion newValue = new FilesDeletion(this);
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
  static FilesDeletion empty() {
    return new FilesDeletion();
  }

  /**
   * Represents the server results of deleting files.
   */
  public static final class Result {
    /**
     * Nothing is read from the connection or the response data.
     */
    Result(@NonNull final FilesDeletion connection, @NonNull JSONObject jsonData) {
    }
  }


}
