/*
 * Image view over a Media: it takes resource and creation time from the Media through the base
 * copy constructor and keeps the whole Media for its thumbnail, its parcel form and its equality.
 */
package com.hikvision.at.res.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.hikvision.at.idea.Url;
import com.hikvision.lang.SignificantField;
import com.hikvision.os.ParcelReader;
import com.hikvision.os.ParcelWriter;
import com.hikvision.os.Parcels;
import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;

/**
 * Image media value object.
 *
 * <p/>
 * <b>NOTE:</b> see {@link Media} for more information.
 */
public final class Image extends AbsMedia implements Parcelable {
  @NonNull
  private final Media mMedia;

  /**
   * super(media) copies the base fields, so resource and creation time are held both in the base
   * and inside mMedia.
   */
  private Image(@NonNull Media media) {
    super(media);
    mMedia = media;
  }

  private Image(@NonNull Parcel in) {
    super(in);
    // Reads mMedia after the base fields consumed by super(in), matching writeToParcel; the
    // resource and time therefore appear twice in the parcel.
    ParcelReader reader = Parcels.readerOf(this, in);
    mMedia = reader.readParcelableValue();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  @CallSuper
  public void writeToParcel(@NonNull Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    ParcelWriter writer = Parcels.writerOf(this, dest);
    writer.writeParcelableValue(mMedia);
  }

  @Override
  @NonNull
  SignificantField significantField() {
    // Equality covers the whole wrapped Media, including its type, times and duration, not only
    // the thumbnail.
    return super.significantField()
        .append(mMedia);
  }

  @NonNull
  public Optional<Url> optThumbnail() {
    // Empty when the wrapped Media has no thumbnail.
    return Optionals.optional(mMedia.mThumbnail);
  }

  @NonNull
  public static Image of(@NonNull Media media) {
    return new Image(media);
  }

  @NonNull
  public static final Parcelable.Creator<Image> CREATOR = new Creator<Image>() {

    @Override
    public Image createFromParcel(@NonNull Parcel in) {
      return new Image(in);
    }

    @Override
    public Image[] newArray(int size) {
      return new Image[size];
    }
  };
}
