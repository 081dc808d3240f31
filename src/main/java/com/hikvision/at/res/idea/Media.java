/*
 * Immutable media value that records whether it is an image or a video, with optional thumbnail,
 * start and end times and duration on top of the base resource and creation time. Instances come
 * from the Builder, which checks the required fields only at build time, from Image or Video
 * through of, or from a Parcel. asImage and asVideo wrap the instance in the narrower views, and
 * the static functions offer the same conversions with null passed through. Parceling and equality
 * extend the base order with the type and the four optional fields.
 */
package com.hikvision.at.res.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.at.idea.Url;
import com.hikvision.lang.SignificantField;
import com.hikvision.os.ParcelReader;
import com.hikvision.os.ParcelWriter;
import com.hikvision.os.Parcels;
import com.hikvision.time.Duration;
import com.hikvision.time.LocalDateTime;
import com.hikvision.util.Objects;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

/**
 * <strong>RELEASE</strong><br/>
 * Media(photo/video) resources(url/dateTime/name/thumbnail/type/size/...).
 */
public final class Media extends AbsMedia implements Parcelable {
  /**
   * Media type of media resources:
   *
   * <ul>
   * <li>{@link #IMAGE}
   * <li>{@link #VIDEO}
   * </ul>
   */
  public enum Type {
    IMAGE,
    VIDEO
  }

  @NonNull
  final Type mType;
  @Nullable
  final Url mThumbnail;
  @Nullable
  final LocalDateTime mStartDateTime;
  @Nullable
  final LocalDateTime mEndDateTime;
  @Nullable
  final Duration mDuration;

  /**
   * Resource, creation time and type are required; requireNonNull fails with the given message
   * when any is unset, while the other four fields may stay null.
   */
  private Media(@NonNull Builder source) {
    super(Objects.requireNonNull(source.mResource, "resource"),
        Objects.requireNonNull(source.mCreationTime, "creationTime"));
    mType = Objects.requireNonNull(source.mType, "Unknown type media.");
    mThumbnail = source.mThumbnail;
    mStartDateTime = source.mStartDateTime;
    mEndDateTime = source.mEndDateTime;
    mDuration = source.mDuration;
  }

  /**
   * Images carry no time range, so start, end and duration are null here even if the Media inside
   * the Image had them; a video Media wrapped by Image.of and turned back through Media.of comes
   * out as IMAGE with those three values gone.
   */
  private Media(@NonNull Image source) {
    super(source);
    mType = Type.IMAGE;
    mThumbnail = (Url) source.optThumbnail().orNull();
    mStartDateTime = null;
    mEndDateTime = null;
    mDuration = null;
  }

  private Media(@NonNull Video source) {
    super(source);
    mType = Type.VIDEO;
    mThumbnail = (Url) source.optThumbnail().orNull();
    // Start and end both come from the Video's time bucket, duration from the Video itself.
    mStartDateTime = source.getTimeBucket().getStart();
    mEndDateTime = source.getTimeBucket().getEnd();
    mDuration = source.getDuration();
  }

  private Media(@NonNull Parcel in) {
    super(in);

    ParcelReader reader = Parcels.readerOf(this, in);
    // Order must match writeToParcel: type, thumbnail, start, end, duration, after the base fields
    // read by super(in). These nullable fields use readParcelable, while the base uses the Value
    // variant.
    this.mType = reader.readEnumValue();
    this.mThumbnail = reader.readParcelable();
    this.mStartDateTime = reader.readParcelable();
    this.mEndDateTime = reader.readParcelable();
    this.mDuration = reader.readParcelable();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @CallSuper
  @Override
  public void writeToParcel(@NonNull final Parcel dest, final int flags) {
    // Base fields are written first so the Parcel constructor's super(in) finds them at the front.
    super.writeToParcel(dest, flags);

    ParcelWriter writer = Parcels.writerOf(this, dest);
    writer.writeEnumValue(this.mType);
    writer.writeParcelable(this.mThumbnail);
    writer.writeParcelable(this.mStartDateTime);
    writer.writeParcelable(this.mEndDateTime);
    writer.writeParcelable(this.mDuration);
  }

  @Override
  @NonNull
  SignificantField significantField() {
    // All five fields join the base field, so two Media with the same resource and time but a
    // different type or thumbnail are unequal.
    return super.significantField()
        .append(mType,
            mThumbnail,
            mStartDateTime,
            mEndDateTime,
            mDuration);
  }

  @NonNull
  public Type getType() {
    return mType;
  }

  public boolean isImage() {
    return mType == Type.IMAGE;
  }

  public boolean isVideo() {
    return mType == Type.VIDEO;
  }

  @NonNull
  public Image asImage() {
    // Wraps this instance; the Image keeps a reference to it and reads its thumbnail from it.
    return Image.of(this);
  }

  @NonNull
  public Video asVideo() {
    return Video.of(this);
  }

  @NonNull
  public static Builder builder() {
    return new Builder();
  }

  @NonNull
  public static Builder builder(@NonNull Media source) {
    // Starts a builder prefilled with every field of source, for building a modified copy.
    return new Builder(source);
  }

  @NonNull
  public static CompositeFunction<Media, Image> toAsImage() {
    return new DefaultFunction<Media, Image>() {
      @Override
      @Nullable
      public Image apply(@Nullable Media media) {
        return media == null ? null : media.asImage();
      }
    };
  }

  @NonNull
  public static CompositeFunction<Media, Video> toAsVideo() {
    return new DefaultFunction<Media, Video>() {
      @Override
      @Nullable
      public Video apply(@Nullable Media media) {
        return media == null ? null : media.asVideo();
      }
    };
  }

  @NonNull
  public static Media of(@NonNull Image source) {
    return new Media(source);
  }

  @NonNull
  public static Media of(@NonNull Video source) {
    return new Media(source);
  }

  @NonNull
  public static CompositeFunction<Image, Media> toValueOfImage() {
    return new DefaultFunction<Image, Media>() {
      @Override
      @Nullable
      public Media apply(@Nullable Image source) {
        return source == null ? null : Media.of(source);
      }
    };
  }

  @NonNull
  public static CompositeFunction<Video, Media> toValueOfVideo() {
    return new DefaultFunction<Video, Media>() {
      @Override
      @Nullable
      public Media apply(@Nullable Video source) {
        return source == null ? null : Media.of(source);
      }
    };
  }

  @NonNull
  public static final Parcelable.Creator<Media> CREATOR = new Creator<Media>() {
    @Override
    public Media createFromParcel(@NonNull Parcel in) {
      return new Media(in);
    }

    @Override
    public Media[] newArray(int size) {
      return new Media[size];
    }
  };

  /**
   * Mutable staging area: setters store any value including null, and checks run only in build,
   * which can be called repeatedly to produce separate Media from the current state.
   */
  public static final class Builder implements com.hikvision.lang.Builder<Media> {
    @Nullable
    private Type mType;
    @Nullable
    private RemoteRes mResource;
    @Nullable
    private LocalDateTime mCreationTime;
    @Nullable
    private Url mThumbnail;
    @Nullable
    private LocalDateTime mStartDateTime;
    @Nullable
    private LocalDateTime mEndDateTime;
    @Nullable
    private Duration mDuration;

    /* package */ Builder() {
    }

    /* package */ Builder(@NonNull Media source) {
      // Copies references, so the new Media shares the resource, time and thumbnail instances with
      // source.
      mType = source.mType;
      mResource = source.mResource;
      mCreationTime = source.mCreationTime;
      mThumbnail = source.mThumbnail;
      mStartDateTime = source.mStartDateTime;
      mEndDateTime = source.mEndDateTime;
      mDuration = source.mDuration;
    }

    @Override
    @NonNull
    public Media build() {
      return new Media(this);
    }

    @NonNull
    public Builder type(@Nullable Type type) {
      this.mType = type;
      return this;
    }

    @NonNull
    public Builder resource(@Nullable RemoteRes resource) {
      this.mResource = resource;
      return this;
    }

    @NonNull
    public Builder creationTime(@Nullable LocalDateTime creationTime) {
      this.mCreationTime = creationTime;
      return this;
    }

    @NonNull
    public Builder thumbnail(@Nullable Url thumbnail) {
      this.mThumbnail = thumbnail;
      return this;
    }

    @NonNull
    public Builder startDateTime(@Nullable LocalDateTime startDateTime) {
      this.mStartDateTime = startDateTime;
      return this;
    }

    @NonNull
    public Builder endDateTime(@Nullable LocalDateTime endDateTime) {
      this.mEndDateTime = endDateTime;
      return this;
    }

    @NonNull
    public Builder duration(@Nullable Duration duration) {
      this.mDuration = duration;
      return this;
    }
  }
}
