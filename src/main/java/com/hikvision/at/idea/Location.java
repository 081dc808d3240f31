/*
 * Describes a place as a name, an address, a GPS coordinate and an optional altitude, and exposes
 * latitude and longitude through ILatLng by delegating to the stored coordinate. Instances are
 * immutable. They come from the of() factories, which leave altitude unset, or from the nested
 * Builder, which can carry an altitude and can start from an existing Location. Parcelling writes
 * name, address, coordinate, then altitude, and the parcel constructor must read them in that same
 * order.
 */
package com.hikvision.at.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.measure.ILatLng;
import com.hikvision.measure.Length;
import com.hikvision.os.ParcelReader;
import com.hikvision.os.ParcelWriter;
import com.hikvision.os.Parcels;
import com.hikvision.util.Objects;
import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

/**
 * 位置。
 */
@Deprecated
public final class Location implements Parcelable, ILatLng {

  @NonNull
  public static final Parcelable.Creator<Location> CREATOR
      = new Parcelable.Creator<Location>() {
    @Override
    public Location createFromParcel(@NonNull final Parcel in) {
      return new Location(in);
    }

    @Override
    public Location[] newArray(final int size) {
      return new Location[size];
    }
  };

  @NonNull
  private final String mName;

  @NonNull
  private final String mAddress;

  @NonNull
  private final GpsLatLng mLatLng;

  @Nullable
  private final Length mAltitude;

  /**
   * Used only by the of() factories; altitude is always null on this path, so only Locations made
   * through the Builder can carry one.
   */
  private Location(@NonNull final String name, @NonNull final String address,
      @NonNull final GpsLatLng latLng) {
    this.mName = name;
    this.mAddress = address;
    this.mLatLng = latLng;
    this.mAltitude = null;
  }

  private Location(@NonNull final Location.Builder source) {
    mName = source.mName;
    mAddress = source.mAddress;
    // Builder() leaves the coordinate null and build() comes straight to this constructor, so a
    // builder whose latLng was never set is checked here by requireNonNull.
    mLatLng = Objects.requireNonNull(source.mLatLng);
    mAltitude = source.mAltitude;
  }

  private Location(@NonNull final Parcel in) {
    final ParcelReader reader = Parcels.readerOf(this, in);

    mName = reader.readStringValue();
    mAddress = reader.readStringValue();
    // The coordinate uses readParcelableValue while the altitude, which may be absent, uses
    // readParcelable; each read must pair with the matching write call in writeToParcel.
    mLatLng = (GpsLatLng) reader.readParcelableValue();
    mAltitude = (Length) reader.readParcelable();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @CallSuper
  @Override
  public void writeToParcel(@NonNull final Parcel dest, final int flags) {
    final ParcelWriter writer = Parcels.writerOf(this, dest);

    writer.writeStringValue(mName);
    writer.writeStringValue(mAddress);
    writer.writeParcelableValue(mLatLng);
    writer.writeParcelable(mAltitude);
  }

  @Override
  public double getLatitude() {
    return mLatLng.getLatitude();
  }

  @Override
  public double getLongitude() {
    return mLatLng.getLongitude();
  }

  /**
   * 前往位置名称。
   *
   * @return 位置名称，可能是空值。
   */
  @NonNull
  public String getName() {
    return mName;
  }

  /**
   * 前往位置地址。
   *
   * @return 位置地址，可能是空值。
   */
  @NonNull
  public String getAddress() {
    return mAddress;
  }

  /**
   * 前往位置经纬度。
   *
   * @return 位置经纬度。
   */
  @NonNull
  public GpsLatLng getLatLng() {
    return mLatLng;
  }

  /**
   * 前往高度。
   *
   * @return 位置高度。
   */
  @NonNull
  public Length getAltitude() {
    // Goes through optAltitude(), so for a Location without altitude, such as one from of(), the
    // outcome depends on what Optional.get does on an empty value; callers unsure of an altitude
    // should use optAltitude() instead.
    return optAltitude().get();
  }

  /**
   * 尝试前往高度。
   *
   * @return 位置高度。
   */
  @NonNull
  public Optional<Length> optAltitude() {
    return Optionals.optional(mAltitude);
  }

  /**
   * 前往创建者。
   *
   * @return 创建者。
   */
  @NonNull
  public static Parcelable.Creator<Location> getCREATOR() {
    return CREATOR;
  }

  /**
   * 由经纬度创建新的位置。
   *
   * @param latLng 经纬度。
   *
   * @return 新的位置。
   */
  @NonNull
  public static Location of(@NonNull final GpsLatLng latLng) {
    // Name and address default to empty strings, matching the defaults in Builder().
    return of("", "", latLng);
  }

  /**
   * 由参数创建新的位置。
   *
   * @param name 位置名称。
   * @param address 位置地址。
   * @param latLng 位置经纬度。
   *
   * @return 新的位置。
   */
  @NonNull
  public static Location of(@NonNull final String name, @NonNull final String address,
      @NonNull final GpsLatLng latLng) {
    return new Location(name, address, latLng);
  }

  /**
   * 前往创建者。
   *
   * @return 创建者。
   */
  @NonNull
  public static Location.Builder builder() {
    return new Location.Builder();
  }

  /**
   * 由位置为源创建新的位置创建者。
   *
   * @param source 位置源。
   *
   * @return 位置创建者。
   */
  @NonNull
  public static Location.Builder builder(@NonNull final Location source) {
    // The copy builder starts with all four fields of source, so calling build() without further
    // changes gives a Location with the same values.
    Objects.requireNonNull(source, "source");
    return new Location.Builder(source);
  }

  /**
   * 前往经纬度函数。
   *
   * @return 经纬度函数。
   */
  @NonNull
  public static CompositeFunction<Location, GpsLatLng> toGetLatLng() {
    return new DefaultFunction<Location, GpsLatLng>() {
      @Override
      @Nullable
      protected GpsLatLng applyValue(@NonNull final Location location) {
        return location.getLatLng();
      }
    };
  }

  /**
   * 位置创建者。
   */
  public static final class Builder implements com.hikvision.lang.Builder<Location> {

    @NonNull
    private String mName;

    @NonNull
    private String mAddress;

    @Nullable
    private GpsLatLng mLatLng;

    @Nullable
    private Length mAltitude;

    /**
     * Only name and address get defaults; latLng must be set with latLng() before build(), and
     * altitude stays absent unless altitude() is called.
     */
    Builder() {
      mName = "";
      mAddress = "";
    }

    Builder(@NonNull final Location source) {
      mName = source.mName;
      mAddress = source.mAddress;
      mLatLng = source.mLatLng;
      mAltitude = source.mAltitude;
    }

    @Override
    @NonNull
    public Location build() {
      // Each build() makes a fresh Location from the current field values, so a builder can be
      // reused and later changes do not affect Locations already built.
      return new Location(this);
    }

    /**
     * 设置名称。
     *
     * @param name 名称。
     *
     * @return 位置创建者。
     */
    @NonNull
    public Builder name(@NonNull final String name) {
      mName = name;
      return this;
    }

    /**
     * 设置地址。
     *
     * @param address 地址。
     *
     * @return 位置创建者。
     */
    @NonNull
    public Builder address(@NonNull final String address) {
      mAddress = address;
      return this;
    }

    /**
     * 设置经纬度。
     *
     * @param latLng 经纬度。
     *
     * @return 位置创建者。
     */
    @NonNull
    public Builder latLng(@NonNull final GpsLatLng latLng) {
      mLatLng = latLng;
      return this;
    }

    /**
     * 设置高度。
     *
     * @param altitude 高度长度。
     *
     * @return 位置创建者。
     */
    @NonNull
    public Builder altitude(@NonNull final Length altitude) {
      mAltitude = altitude;
      return this;
    }

    /**
     * 前往设置高度的转换函数。
     *
     * @return 设置高度度的转换函数。
     */
    @NonNull
    public static CompositeFunction<Length, Location.Builder> toMutateAltitude(
        final Location.Builder builder) {
      // The returned function mutates the one builder captured here and returns it, so applying it
      // to several altitudes leaves only the last one set.
      return new DefaultFunction<Length, Location.Builder>() {
        @Override
        @Nullable
        protected Location.Builder applyValue(@NonNull final Length altitude) {
          return builder.altitude(altitude);
        }
      };
    }
  }
}
