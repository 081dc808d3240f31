/*
 * Shared base for the media value types in this package, holding a remote resource and a creation
 * time and passing the resource getters through to RemoteRes. Subclasses extend writeToParcel and
 * the Parcel constructor by calling the super version first, so the base pair always leads the
 * parcel. They extend significantField by appending their own values, and equals and hashCode are
 * both built on that composed field. asMediaRes turns Media, Image or Video into the Media form.
 */
package com.hikvision.at.res.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.at.idea.Url;
import com.hikvision.lang.ByteLength;
import com.hikvision.lang.SignificantField;
import com.hikvision.lang.SignificantFields;
import com.hikvision.os.ParcelReader;
import com.hikvision.os.ParcelWriter;
import com.hikvision.os.Parcels;
import com.hikvision.time.LocalDateTime;
import com.hikvision.util.Objects;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

/**
 * Abstract {@link Image} and {@link Video} parent type.
 */
/* package */ abstract class AbsMedia implements Parcelable {
  @NonNull
  final RemoteRes mResource;

  @NonNull
  final LocalDateTime mCreationTime;

  /* package */ AbsMedia(@NonNull RemoteRes resource, @NonNull LocalDateTime creationTime) {
    mResource = resource;
    mCreationTime = creationTime;
  }

  /* package */ AbsMedia(@NonNull AbsMedia source) {
    mResource = source.mResource;
    mCreationTime = source.mCreationTime;
  }
  /**
   * Parcel consturctor, instantiate this object from parcel.
   *
   * @param in parcel
   */
  /* package */ AbsMedia(@NonNull Parcel in) {
    // Reads in the same order writeToParcel writes: resource, then creation time. Subclass Parcel
    // constructors call this first and then read their own fields, so this pair must stay at the
    // front.
    ParcelReader reader = Parcels.readerOf(this, in);
    mResource = reader.readParcelableValue();
    mCreationTime = reader.readParcelableValue();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  @CallSuper
  public void writeToParcel(@NonNull final Parcel dest, final int flags) {
    ParcelWriter writer = Parcels.writerOf(this, dest);
    writer.writeParcelableValue(mResource);
    writer.writeParcelableValue(mCreationTime);
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    boolean equals = (this == obj);
    // Identity short-circuits; otherwise isSameType must hold before the cast. The comparison then
    // goes through significantField, so the fields each subclass appends are compared too.
    if (!equals && Objects.isSameType(this, obj)) {
      equals = significantField().equals(((AbsMedia) obj).significantField());
    }
    return equals;
  }

  @Override
  public int hashCode() {
    // Uses the same significantField as equals, so equal objects get equal hashes.
    return significantField().hashCode();
  }

  @NonNull
  public Url getUrl() {
    return mResource.getUrl();
  }

  @NonNull
  public String getName() {
    return mResource.getName();
  }

  @NonNull
  public String getFile() {
    return mResource.getFile();
  }

  @NonNull
  public ByteLength getFileLength() {
    return mResource.getFileLength();
  }

  @NonNull
  public LocalDateTime getCreationTime() {
    return mCreationTime;
  }

  @NonNull
  public RemoteRes asResource() {
    return mResource;
  }

  /**
   * Transform to {@link Media} object.
   *
   * @return media object
   */
  @NonNull
  public Media asMediaRes() {
    final Media media;
    // A Media is returned as is, with no copy; Image and Video are rebuilt through Media.of.
    // MediaRes is none of the three checked types, so it reaches the AssertionError branch.
    if (this instanceof Media) {
      media = ((Media) this);
    } else if (this instanceof Image) {
      media = Media.of((Image) this);
    } else if (this instanceof Video) {
      media = Media.of((Video) this);
    } else {
      throw new AssertionError("Unknown media type:" + getClass());
    }
    return media;
  }

  /**
   * Add significant fields to the final composed field.
   *
   * @return concrete subclass field
   */
  @CallSuper
  @NonNull
  SignificantField significantField() {
    // Base of the composed field; overriding subclasses call super and append their own values, as
    // CallSuper asks.
    return SignificantFields.significantFieldWith(mResource, mCreationTime);
  }

  @NonNull
  public static <T extends AbsMedia> CompositeFunction<T, RemoteRes> toAsResource() {
    return new DefaultFunction<T, RemoteRes>() {
      @Override
      @Nullable
      public RemoteRes apply(@Nullable T image) {
        // Null input yields null rather than throwing.
        return image == null ? null : image.asResource();
      }
    };
  }
}
