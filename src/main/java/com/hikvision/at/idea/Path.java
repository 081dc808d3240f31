/*
 * Represents a route between two Location endpoints with an optional non-negative Length. The
 * factories set the shape: of(origin, destination) leaves the length absent, of with a length
 * rejects negative values, and ofUncertain picks between them by null. Equality and hashing use
 * all three fields through one SignificantField. Parcelling writes origin, destination, then the
 * nullable length, in the order the parcel constructor reads them.
 */
package com.hikvision.at.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.SignificantField;
import com.hikvision.lang.SignificantFields;
import com.hikvision.measure.Length;
import com.hikvision.os.ParcelReader;
import com.hikvision.os.ParcelWriter;
import com.hikvision.os.Parcels;
import com.hikvision.util.Exceptions;
import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;
import com.hikvision.util.function.DefaultFunction;
import com.hikvision.util.function.Function;

/**
 * 路径。
 */
@Deprecated
public final class Path implements Parcelable {

  // ------------------------------------------------- 创建者 -------------------------------------------------

  @NonNull
  public static final Parcelable.Creator<Path> CREATOR = new Parcelable.Creator<Path>() {
    @Override
    public Path createFromParcel(@NonNull final Parcel in) {
      return new Path(in);
    }

    @Override
    public Path[] newArray(final int size) {
      return new Path[size];
    }
  };

  // ------------------------------------------------- 路径属性 -------------------------------------------------

  /**
   * 起点。
   */
  @NonNull
  private final Location mOrigin;

  /**
   * 终点。
   */
  @NonNull
  private final Location mDestination;

  /**
   * 路径长度；null表示无该长度信息。
   */
  @Nullable
  private final Length mLength;

  // ------------------------------------------------- 构造器 -------------------------------------------------

  private Path(@NonNull final Location origin, @NonNull final Location destination,
      @Nullable final Length length) {
    // No checks here; the negative-length rule lives in of(origin, destination, length), and every
    // public factory either passes through it or stores null.
    this.mOrigin = origin;
    this.mDestination = destination;
    this.mLength = length;
  }

  private Path(@NonNull final Parcel in) {
    final ParcelReader reader = Parcels.readerOf(this, in);

    // The endpoints use the non-null read and the length uses the nullable one, matching the
    // writeToParcel calls one for one.
    this.mOrigin = (Location) reader.readParcelableValue();
    this.mDestination = (Location) reader.readParcelableValue();
    this.mLength = (Length) reader.readParcelable();
  }

  // ------------------------------------------------- 装饰/创建者 -------------------------------------------------

  @Override
  public int describeContents() {
    return 0;
  }

  @CallSuper
  @Override
  public void writeToParcel(@NonNull final Parcel dest, final int flags) {
    final ParcelWriter writer = Parcels.writerOf(this, dest);

    writer.writeParcelableValue(mOrigin);
    writer.writeParcelableValue(mDestination);
    writer.writeParcelable(mLength);
  }

  @Override
  public boolean equals(@Nullable final Object obj) {
    final boolean equals;
    // The identity check returns early, before any SignificantField objects are built.
    if (this == obj) {
      equals = true;
    } else if (obj instanceof Path) {
      final Path other = (Path) obj;
      equals = significantField().equals(other.significantField());
    } else {
      equals = false;
    }
    return equals;
  }

  @Override
  public int hashCode() {
    return significantField().hashCode();
  }

  @Override
  public String toString() {
    // The distance suffix appears only when a length exists: with one, the text ends in "
    // distance=" plus the length; without one, the optional maps to nothing and or("") adds an
    // empty tail.
    return "origin="
        + mOrigin
        + " destination="
        + mDestination
        + optLength().map(toBuildDescriptionOfDistance()).or("");
  }

  // ------------------------------------------------- 查询属性 -------------------------------------------------

  /**
   * 尝试前往起点。
   *
   * @return 路径起点。
   */
  @NonNull
  public Location getOrigin() {
    return mOrigin;
  }

  /**
   * 尝试前往起点经纬度。
   *
   * @return 路径起点的经纬度。
   */
  @NonNull
  public GpsLatLng getOriginLatLng() {
    return mOrigin.getLatLng();
  }

  /**
   * 尝试前往终点。
   *
   * @return 路径终点。
   */
  @NonNull
  public Location getDestination() {
    return mDestination;
  }

  /**
   * 尝试前往终点经纬度。
   *
   * @return 路径终点的经纬度。
   */
  @NonNull
  public GpsLatLng getDestinationLatLng() {
    return mDestination.getLatLng();
  }

  /**
   * 尝试前往路径长度。
   *
   * @return 路径长度。
   *
   * @throws java.lang.NullPointerException 如果路径长度不存在。
   */
  @NonNull
  public Length getLength() {
    // The message, including this path's toString(), is built on every call, even when the length
    // is present and nothing is thrown.
    return optLength().orThrowFrom(
        Exceptions.toSupplyNullPointerException("Distance is not present witch in path:" + this));
  }

  /**
   * 尝试前往路径长度。
   *
   * @return 路径长度。
   */
  @NonNull
  public Optional<Length> optLength() {
    return Optionals.optional(mLength);
  }

  /**
   * 前往重要字段。
   *
   * @return 重要字段。
   */
  @NonNull
  private SignificantField significantField() {
    // Combines all three fields, so two paths with the same endpoints differ if only one has a
    // length; equals and hashCode both rely on this same set.
    return SignificantFields.significantFieldWith(mOrigin, mDestination, mLength);
  }

  // ------------------------------------------------- 创建者 -------------------------------------------------

  /**
   * 由起点和终点创建新的路径。
   *
   * @param origin 路径起点。
   * @param destination 路径终点。
   *
   * @return 新的路径。
   */
  @NonNull
  public static Path of(@NonNull final Location origin, @NonNull final Location destination) {
    return new Path(origin, destination, null);
  }

  /**
   * 由起点、终点和路径长度创建新的路径。
   *
   * @param origin 路径起点。
   * @param destination 路径终点。
   * @param length 路径长度。
   *
   * @return 新的路径。
   *
   * @throws java.lang.IllegalArgumentException 如果路径长度为负数。
   */
  @NonNull
  public static Path of(@NonNull final Location origin, @NonNull final Location destination,
      @NonNull final Length length) {
    // A zero length passes, since only values less than Length.ZERO are rejected; the check runs
    // before construction, so no Path is created for a negative input.
    if (length.makeComparison().isLessThan(Length.ZERO)) {
      throw new IllegalArgumentException("Length should not less than " + Length.ZERO);
    }
    return new Path(origin, destination, length);
  }

  /**
   * 由起点、终点和可能不存在的长度创建新的路径。
   *
   * @param length 路径长度。
   *
   * @see #of(Location, Location)
   * @see #of(Location, Location, Length)
   */
  @NonNull
  public static Path ofUncertain(@NonNull final Location origin,
      @NonNull final Location destination, @Nullable final Length length) {
    // A null length takes the two-argument factory with no check; any non-null length goes through
    // the negative check and can throw.
    return length == null ? of(origin, destination) : of(origin, destination, length);
  }

  /**
   * 前往路径长度的转换函数。
   *
   * @return 路径长度的转换函数。如果路径的长度不存在，那么函数结果是null值。
   */
  @NonNull
  public static DefaultFunction<Path, Length> toGetLength() {
    return new DefaultFunction<Path, Length>() {
      @Nullable
      @Override
      protected Length applyValue(@NonNull final Path path) {
        // Reads the field directly, so a path without a length gives null rather than the
        // exception getLength() would raise.
        return path.mLength;
      }
    };
  }

  /**
   * 前往路径长度描述生成函数。
   */
  @NonNull
  private static Function<Length, String> toBuildDescriptionOfDistance() {
    return new Function<Length, String>() {
      @Override
      @Nullable
      public String apply(@Nullable final Length distance) {
        // The leading space separates the suffix from the destination text in toString().
        return distance == null ? null : " distance=" + distance;
      }
    };
  }
}
