/*
 * Deprecated counterpart of Media with the same fields, builder, parcel layout and equality rules,
 * but with its own Type enum and Builder. It reaches the current types through asMedia, which
 * rebuilds a Media from its fields, and asImage and asVideo go through that Media. Instances come
 * from an Image or Video via of, from the Builder, or from a Parcel.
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
 * <strong>Deprecated It!</strong><br/>
 * Media(photo/video) resources(url/dateTime/name/thumbnail/type/size/...).
 */
@Deprecated
public final class MediaRes extends AbsMedia implements Parcelable {
  /**
   * Deprecated.
   */
  @Deprecated
  public enum Type {
    /**
     * Constant names must stay in step with Media.Type, because asMedia converts by name.
     */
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
   * Resource, creation time and type must be set before build; requireNonNull fails with the given
   * message otherwise, while the optional fields may stay null.
   */
  private MediaRes(@NonNull Builder source) {
    super(Objects.requireNonNull(source.mResource, "resource"),
        Objects.requireNonNull(source.mCreationTime, "creationTime"));
    mType = Objects.requireNonNull(source.mType, "Unknown type media.");
    mThumbnail = source.mThumbnail;
    mStartDateTime = source.mStartDateTime;
    mEndDateTime = source.mEndDateTime;
    mDuration = source.mDuration;
  }

  /**
   * Images have no time range, so start, end and duration are null here whatever the Image's inner
   * Media held.
   */
  private MediaRes(@NonNull Image source) {
    super(source);
    mType = Type.IMAGE;
    mThumbnail = (Url) source.optThumbnail().orNull();
    mStartDateTime = null;
    mEndDateTime = null;
    mDuration = null;
  }

  private MediaRes(@NonNull Video source) {
    super(source);
    mType = Type.VIDEO;
    mThumbnail = (Url) source.optThumbnail().orNull();
    // Start and end come from the Video's time bucket; duration comes from the Video itself.
    mStartDateTime = source.getTimeBucket().getStart();
    mEndDateTime = source.getTimeBucket().getEnd();
    mDuration = source.getDuration();
  }

  private MediaRes(@NonNull Parcel in) {
    super(in);

    // Reads in the order writeToParcel writes: base fields via super(in), then type, thumbnail,
    // start, end and duration, with the nullable readParcelable for the last four.
    ParcelReader reader = Parcels.readerOf(this, in);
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
    // Base fields go first so the Parcel constructor can read them through super(in).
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
    // Every field here takes part in equals and hashCode through the base methods, so MediaRes
    // values compare by content.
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
  public Media asMedia() {
    // Converts by constant name: IMAGE maps to Media.Type.IMAGE and VIDEO to Media.Type.VIDEO, and
    // valueOf throws IllegalArgumentException if the names ever diverge. All other fields are
    // copied unchanged into Media's builder, which applies its own required-field checks.
    Media.Type mediaType = Media.Type.valueOf(mType.name());
    return Media.builder()
        .type(mediaType)
        .resource(mResource)
        .creationTime(mCreationTime)
        .thumbnail(mThumbnail)
        .startDateTime(mStartDateTime)
        .endDateTime(mEndDateTime)
        .duration(mDuration)
        .build();
  }

  @NonNull
  public Image asImage() {
    // Builds a new Media on every call and wraps it, so repeated calls return distinct Image
    // objects.
    return asMedia().asImage();
  }

  @NonNull
  public Video asVideo() {
    // Same route as asImage: a new Media is built each time and then wrapped as a Video.
    return asMedia().asVideo();
  }

  @NonNull
  public static Builder builder() {
    return new Builder();
  }

  @NonNull
  public static Builder builder(@NonNull MediaRes source) {
    return new Builder(source);
  }

  @NonNull
  public static CompositeFunction<MediaRes, Image> toAsImage() {
    return new DefaultFunction<MediaRes, Image>() {
      @Override
      @Nullable
      public Image apply(@Nullable MediaRes media) {
        // Null input yields null; otherwise the conversion runs through asMedia.
        return media == null ? null : media.asImage();
      }
    };
  }

  @NonNull
  public static CompositeFunction<MediaRes, Video> toAsVideo() {
    return new DefaultFunction<MediaRes, Video>() {
      @Override
      @Nullable
      public Video apply(@Nullable MediaRes media) {
        return media == null ? null : media.asVideo();
      }
    };
  }

  @NonNull
  public static MediaRes of(@NonNull Image source) {
    return new MediaRes(source);
  }

  @NonNull
  public static MediaRes of(@NonNull Video source) {
    return new MediaRes(source);
  }

  @NonNull
  public static CompositeFunction<Image, MediaRes> toValueOfImage() {
    return new DefaultFunction<Image, MediaRes>() {
      @Override
      @Nullable
      public MediaRes apply(@Nullable Image source) {
        return source == null ? null : MediaRes.of(source);
      }
    };
  }

  @NonNull
  public static CompositeFunction<Video, MediaRes> toValueOfVideo() {
    return new DefaultFunction<Video, MediaRes>() {
      @Override
      @Nullable
      public MediaRes apply(@Nullable Video source) {
        return source == null ? null : MediaRes.of(source);
      }
    };
  }

  @NonNull
  public static final Parcelable.Creator<MediaRes> CREATOR = new Creator<MediaRes>() {
    @Override
    public MediaRes createFromParcel(@NonNull Parcel in) {
      return new MediaRes(in);
    }

    @Override
    public MediaRes[] newArray(int size) {
      return new MediaRes[size];
    }
  };

  /**
   * Same staging rules as Media.Builder: setters store null freely and only build enforces
   * resource, creation time and type.
   */
  @Deprecated
  public static final class Builder implements com.hikvision.lang.Builder<MediaRes> {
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

    /* package */ Builder(@NonNull MediaRes source) {
      // Copies references from source so a modified copy can be built without touching the
      // original.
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
    public MediaRes build() {
      return new MediaRes(this);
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
