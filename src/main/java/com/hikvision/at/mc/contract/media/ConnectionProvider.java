package com.hikvision.at.mc.contract.media;

import android.support.annotation.NonNull;

/**
 * Provides connections for media service.
 */
public final class ConnectionProvider {

  /**
   * A holder class for lazy-lazy initialization in the class loader level.
   */
  private interface Holder {
    /**
     * Interface fields are implicitly static and final. The JVM runs Holder's initializer once, on
     * the first getInstance call, without explicit locking.
     */
    @NonNull
    ConnectionProvider INSTANCE = new ConnectionProvider();
  }

  /**
   * Private constructor.
   */
  private ConnectionProvider() {
    // Nothing to do.
  }

  /**
   * Initialize the returned connection to access photos. When the connection is accessed,
   * the returned results will be {@link PhotosAccession.Result}.
   *
   * @return The connection instance.
   */
  @NonNull
  public PhotosAccession toAccessPhotos() {
    // Each call returns a new empty connection. The copying setters never change it, so callers
    // cannot affect one another through it.
    return PhotosAccession.empty();
  }

  /**
   * Initialize the returned connection to access videos. When the connection is accessed,
   * the returned results will be {@link VideosAccession.Result}.
   *
   * @return The connection instance.
   */
  @NonNull
  public VideosAccession toAccessVideos() {
    return VideosAccession.empty();
  }

  /**
   * Initialize the returned connection to delete files. When the connection is accessed,
   * the returned results will be {@link FilesDeletion.Result}.
   *
   * @return The connection instance.
   */
  @NonNull
  public FilesDeletion toDeleteFiles() {
    return FilesDeletion.empty();
  }

  /**
   * Initialize the returned connection to create files. When the connection is accessed,
   * the returned results will be {@link FilesCreation.Result}.
   *
   * @return The connection instance.
   */
  @NonNull
  public FilesCreation toCreateFiles() {
    return FilesCreation.empty();
  }

  /**
   * Initialize the returned connection to request a photo analysis.
   * When the connection is accessed, the returned results will be
   * {@link ImageAnalysisCreation.Result}.
   *
   * @return The connection instance.
   */
  @NonNull
  public ImageAnalysisCreation toAnalysePhoto() {
    return ImageAnalysisCreation.empty();
  }

  /**
   * Get provider singleton instance.
   *
   * @return The instance.
   */
  @NonNull
  static ConnectionProvider getInstance() {
    // Package-private, so only classes in this package can obtain the provider.
    return Holder.INSTANCE;
  }
}
