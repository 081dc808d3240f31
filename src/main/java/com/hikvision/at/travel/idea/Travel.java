package com.hikvision.at.travel.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.at.location.Path;
import com.hikvision.at.vehicle.idea.FuelEconomy;
import com.hikvision.measure.Speed;
import com.hikvision.os.ParcelReader;
import com.hikvision.os.ParcelWriter;
import com.hikvision.os.Parcels;
import com.hikvision.time.TimeBucket;
import com.hikvision.util.Objects;

/**
 * {@code Travel} represents the information of a travel of a vehicle. The information includes the followings:
 * <dl>
 *  <dt>{@code path}</dt>
 *  <dd>the path of the travel.</dd>
 *  <dt>{@code timeBucket}</dt>
 *  <dd>the time bucket of the travel.</dd>
 *  <dt>{@code averageSpeed}</dt>
 *  <dd>the average speed of all locations in the path.</dd>
 *  <dt>{@code fuelEconomy}</dt>
 *  <dd>the fuel economy of the travel.</dd>
 * </dl>
 * {@code Travel does NOT allow {@code null} value(s).}
 */
public final class Travel implements Parcelable {
  /**
   * Parcelable requires this static CREATOR; it rebuilds a Travel through the private Parcel
   * constructor.
   */
  @NonNull
  public static final Parcelable.Creator<Travel> CREATOR = new Parcelable.Creator<Travel>() {
    @Override
    public Travel createFromParcel(@NonNull Parcel in) {
      return new Travel(in);
    }

    @Override
    public Travel[] newArray(int size) {
      return new Travel[size];
    }
  };

  @NonNull
  private final Path mPath;
  @NonNull
  private final TimeBucket mTimeBucket;
  @NonNull
  private final Speed mAverageSpeed;
  @NonNull
  private final FuelEconomy mFuelEconomy;

  /**
   * Every field is checked for null here, so a built Travel never holds null. The builder defaults
   * average speed and fuel economy to ZERO, so build() fails only when path or time bucket was
   * never supplied, or when null was passed to a setter.
   */
  private Travel(@NonNull Builder source) {
    mPath = Objects.requireNonNull(source.mPath, "path");
    mTimeBucket = Objects.requireNonNull(source.mTimeBucket, "timeBucket");
    mAverageSpeed = Objects.requireNonNull(source.mAverageSpeed, "averageSpeed");
    mFuelEconomy = Objects.requireNonNull(source.mFuelEconomy, "fuelEconomy");
  }

  /**
   * Fields are read in the exact order writeToParcel writes them: path, time bucket, average
   * speed, fuel economy. Changing the order on one side only swaps values and breaks the casts.
   * Unlike the Builder constructor, this path does no null check.
   */
  private Travel(@NonNull Parcel in) {
    ParcelReader reader = Parcels.readerOf(this, in);
    mPath = (Path) reader.readParcelableValue();
    mTimeBucket = (TimeBucket) reader.readParcelableValue();
    mAverageSpeed = (Speed) reader.readParcelableValue();
    mFuelEconomy = (FuelEconomy) reader.readParcelableValue();
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written.
    return 0;
  }

  @Override
  @CallSuper
  public void writeToParcel(@NonNull Parcel out, int flags) {
    // Keep this write order in step with the read order in the Parcel constructor.
    ParcelWriter writer = Parcels.writerOf(this, out);
    writer.writeParcelableValue(mPath);
    writer.writeParcelableValue(mTimeBucket);
    writer.writeParcelableValue(mAverageSpeed);
    writer.writeParcelableValue(mFuelEconomy);
  }

  /**
   * @return the path of the travel.
   */
  @NonNull
  public Path getPath() {
    return mPath;
  }

  /**
   * @return the time bucket of the travel.
   */
  @NonNull
  public TimeBucket getTimeBucket() {
    return mTimeBucket;
  }

  /**
   * @return the average speed of all locations in the path.
   */
  @NonNull
  public Speed getAverageSpeed() {
    return mAverageSpeed;
  }

  /**
   * @return the fuel economy of the travel.
   */
  @NonNull
  public FuelEconomy getFuelEconomy() {
    return mFuelEconomy;
  }

  /**
   * Creates a new {@code Travel} builder.
   *
   * @see #builder(Travel)
   */
  @NonNull
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Creates a new {@code Travel} builder initialized to attributes of a specified {@code Travel}.
   *
   * @param source specified {@code Travel}.
   * @throws NullPointerException if {@code source} is {@code null}.
   * @see #builder()
   */
  @NonNull
  public static Builder builder(@NonNull Travel source) {
    // The source is checked here because the Builder copy constructor reads its fields without a
    // check.
    Objects.requireNonNull(source, "source");
    return new Builder(source);
  }

  /**
   * {@code Builder} implements {@code Builder<Travel>}, supplies attributes for {@code Travel}.
   *
   * @see Travel
   */
  public static final class Builder implements com.hikvision.lang.Builder<Travel> {
    @Nullable
    private Path mPath;
    @Nullable
    private TimeBucket mTimeBucket;
    @NonNull
    private Speed mAverageSpeed;
    @NonNull
    private FuelEconomy mFuelEconomy;

    /**
     * Only speed and fuel economy get defaults; path and time bucket stay null until set, so they
     * are the fields build() may reject.
     */
    Builder() {
      mAverageSpeed = Speed.ZERO;
      mFuelEconomy = FuelEconomy.ZERO;
    }

    /**
     * Copies all four fields, so build() with no further calls gives a Travel with the same field
     * values as the source.
     */
    Builder(@NonNull Travel source) {
      mPath = source.mPath;
      mTimeBucket = source.mTimeBucket;
      mAverageSpeed = source.mAverageSpeed;
      mFuelEconomy = source.mFuelEconomy;
    }

    @NonNull
    @Override
    public Travel build() {
      return new Travel(this);
    }

    /**
     * Supplies the path of the travel to this builder.
     *
     * @param path the path of the travel.
     * @return this builder.
     */
    @NonNull
    public Builder path(@NonNull Path path) {
      // The setters store null without complaint; a null passed here only surfaces when build()
      // runs.
      mPath = path;
      return this;
    }

    /**
     * Supplies the time bucket of the travel to this builder.
     *
     * @param timeBucket the time bucket of the travel.
     * @return this builder.
     */
    @NonNull
    public Builder timeBucket(@NonNull TimeBucket timeBucket) {
      mTimeBucket = timeBucket;
      return this;
    }

    /**
     * Supplies the average speed of all locations in the path to this builder.
     *
     * @param averageSpeed the average speed of all locations in the path.
     * @return this builder.
     */
    @NonNull
    public Builder averageSpeed(@NonNull Speed averageSpeed) {
      mAverageSpeed = averageSpeed;
      return this;
    }

    /**
     * Supplies the fuel economy of the travel to this builder.
     *
     * @param fuelEconomy the fuel economy of the travel.
     * @return this builder.
     */
    @NonNull
    public Builder fuelEconomy(@NonNull FuelEconomy fuelEconomy) {
      mFuelEconomy = fuelEconomy;
      return this;
    }
  }
}
