package com.hikvision.at.mc.contract.media;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.hikvision.at.contract.Configuration;
import com.hikvision.at.http.HttpMethod;
import com.hikvision.at.http.HttpRequest;
import com.hikvision.at.idea.Url;
import com.hikvision.util.function.Supplier;

import java.util.Map;

/**
 * Allow {@link AbsConnection} instances to get the target URL.
 */
enum HttpInterface {

  /**
   * Each path is appended to the configured server URL once, while this enum initializes.
   */
  PHOTOS_ACCESSION("/app/social/getPhotoList", PhotosAccession.class),

  VIDEOS_ACCESSION("/app/social/getVideoList", VideosAccession.class),

  FILES_DELETION("/app/social/deleteFile", FilesDeletion.class),

  FILES_CREATION("/app/social/addFile", FilesCreation.class),

  PHOTO_ANALYSIS_CREATION("/app/car/pictureAnalyse", ImageAnalysisCreation.class);

  /**
   * Map from provider class to enumeration instance.
   */
  @NonNull
  private static final Map<Class<?>, HttpInterface> MAP;

  /**
   * Initialize map data.
   */
  static {
    // Keyed by the exact connection class, because of() looks up getClass(); a supertype or
    // subtype key does not match.
    final HttpInterface[] interfaces = values();
    final Map<Class<?>, HttpInterface> map = new ArrayMap<>(interfaces.length);
    for (HttpInterface httpInterface : interfaces) {
      // An entry with a null provider class is never added to the map, so of() can never return
      // it.
      if (httpInterface.mProviderClass != null) {
        final HttpInterface previous = map.put(httpInterface.mProviderClass, httpInterface);
        // Each connection class may appear once. A duplicate fails here only when assertions are
        // enabled; otherwise the later constant replaces the earlier one.
        assert previous == null;
      }
    }

    MAP = map;
  }

  /**
   * The request and supplier of the interface.
   */
  private final Supplier<HttpRequest> mRequestSupplier;
  /**
   * The class object of provider class.
   */
  @Nullable
  private final Class<?> mProviderClass;

  /**
   * Initialize the interface instance.
   *
   * @param file          The file specification.
   * @param providerClass The connection class served by the interface.
   */
  HttpInterface(@NonNull final String file, @Nullable final Class<? extends AbsConnection<?>> providerClass) {
    // The server URL and timeouts are read once, during enum initialization. Configuration values
    // changed later do not reach these requests.
    final Url url = Configuration.serverUrl().file(file);
    // Build the request.
    final HttpRequest request = HttpRequest.builder()
        .url(url)
        .method(HttpMethod.POST)
        .connectTimeout(Configuration.connectTimeout())
        .readTimeout(Configuration.readTimeout())
        .build();

    mProviderClass = providerClass;

    // Every get() returns the same request object built above.
    mRequestSupplier = new Supplier<HttpRequest>() {
      @NonNull
      @Override
      public HttpRequest get() {
        return request;
      }
    };
  }

  /**
   * Get the supplier for get request instance.
   *
   * @return Get supplier.
   */
  @NonNull
  Supplier<HttpRequest> toSupplyRequest() {
    return mRequestSupplier;
  }

  /**
   * Get {@link HttpInterface} instance of specified {@code connection}.
   *
   * @param connection The connection.
   * @return The interface.
   */
  @NonNull
  static HttpInterface of(@NonNull AbsConnection<?> connection) {
    // Get from map.
    final HttpInterface result = MAP.get(connection.getClass());
    // Reached for any AbsConnection class not listed in this enum.
    if (result == null) {
      throw new IllegalArgumentException("Unknown connection class:"
          + String.valueOf(connection.getClass()));
    }
    // Return the interface.
    return result;
  }
}
