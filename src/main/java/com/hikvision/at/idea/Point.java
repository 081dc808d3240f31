/*
 * Immutable point with x, y and z stored as doubles; a two-dimensional point simply has a z of 0.
 * The public of() factories accept any Number and lead into one three-argument constructor, which
 * passes each coordinate through com.hikvision.math.Math.normal. The arithmetic methods also build
 * their results through of(), so every result takes that same path. Values cross a Parcel as three
 * doubles in x, y, z order.
 */
package com.hikvision.at.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.hikvision.util.Objects;

/**
 * 二维点/三维点。
 */
public final class Point implements Parcelable {

  @NonNull
  public static final Point ZERO = Point.of(0, 0, 0);

  @NonNull
  public static final Parcelable.Creator<Point> CREATOR = new Parcelable.Creator<Point>() {
    @Override
    public Point createFromParcel(@NonNull final Parcel in) {
      return new Point(in);
    }

    @Override
    public Point[] newArray(final int size) {
      return new Point[size];
    }
  };

  private final double mX;

  private final double mY;

  private final double mZ;

  /**
   * 创建一个新的二维/三维点。
   *
   * @param x x数值。
   * @param y y数值。
   * @param z z数值。
   */
  private Point(final double x, final double y, final double z) {
    this.mX = com.hikvision.math.Math.normal(x);
    this.mY = com.hikvision.math.Math.normal(y);
    this.mZ = com.hikvision.math.Math.normal(z);
  }

  private Point(@NonNull final Parcel in) {
    // Reads raw doubles without calling normal(); writeToParcel wrote values that the constructor
    // had already stored.
    mX = in.readDouble();
    mY = in.readDouble();
    mZ = in.readDouble();
  }

  @Override
  public boolean equals(final Object obj) {
    boolean equals = false;
    if (obj instanceof Point) {
      final Point other = (Point) obj;
      // The coordinates are compared pair by pair with Math.isEqual, and all three pairs must
      // match.
      if (com.hikvision.math.Math.isEqual(mX, other.mX)
          && com.hikvision.math.Math.isEqual(mY, other.mY)
          && com.hikvision.math.Math.isEqual(mZ, other.mZ)) {
        equals = true;
      }
    }
    return equals;
  }

  @Override
  public int hashCode() {
    return Objects.hash(mX, mY, mZ);
  }

  @Override
  public String toString() {
    return "[" +
        mX +
        ", " +
        mY +
        ", " +
        mZ +
        "]";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @CallSuper
  @Override
  public void writeToParcel(@NonNull final Parcel dest, final int flags) {
    dest.writeDouble(mX);
    dest.writeDouble(mY);
    dest.writeDouble(mZ);
  }

  /**
   * 前往x数值并将其转换为整形数值。
   *
   * @return x数值的整形数值。
   * @see #doubleX()
   */
  public int intX() {
    // The cast truncates toward zero: 2.7 becomes 2 and -2.7 becomes -2. NaN becomes 0, and values
    // beyond the int range clamp to Integer.MIN_VALUE or Integer.MAX_VALUE.
    return (int) mX;
  }

  /**
   * 前往y数值并将其转换为整形数值。
   *
   * @return y数值的整形数值。
   * @see #doubleY()
   */
  public int intY() {
    return (int) mY;
  }

  /**
   * 前往z数值并将其转换为整形数值。
   *
   * @return z数值的整形数值。
   * @see #doubleZ()
   */
  public int intZ() {
    return (int) mZ;
  }

  /**
   * 尝试前往x数值。
   *
   * @return x数值。
   */
  public double doubleX() {
    return mX;
  }

  /**
   * 尝试前往y数值。
   *
   * @return y数值。
   */
  public double doubleY() {
    return mY;
  }

  /**
   * 尝试前往z数值。
   *
   * @return z数值。
   */
  public double doubleZ() {
    return mZ;
  }

  /**
   * 由给定的数值作为乘数，乘以当前点后获得一个新的点。
   *
   * @param multiplicand 被乘数。
   *
   * @return 新的点。
   */
  @NonNull
  @CheckResult
  public Point multiply(@NonNull final Number multiplicand) {
    // Every coordinate is scaled by the same factor: [1.0, 2.0, 3.0] multiplied by 2 gives [2.0,
    // 4.0, 6.0].
    final double multiplicandDoubleValue = multiplicand.doubleValue();
    final double x = mX * multiplicandDoubleValue;
    final double y = mY * multiplicandDoubleValue;
    final double z = mZ * multiplicandDoubleValue;
    return of(x, y, z);
  }

  /**
   * 由给定的点作为偏移量，偏移当前点后获得一个新的点。
   *
   * @param point 偏移量。
   *
   * @return 新的点。
   */
  @NonNull
  @CheckResult
  public Point offset(@NonNull final Point point) {
    // Component-wise sum: [1.0, 2.0, 0.0] offset by [3.0, -1.0, 0.0] gives [4.0, 1.0, 0.0].
    final double x = mX + point.mX;
    final double y = mY + point.mY;
    final double z = mZ + point.mZ;
    return of(x, y, z);
  }

  /**
   * 否定当前的点。
   *
   * @return 当前点的相反数（所有数值都是相反的）。
   */
  @CheckResult
  @NonNull
  public Point negate() {
    return of(-mX, -mY, -mZ);
  }

  /**
   * 由一个数值创建新的二维点，y数值为0。
   *
   * @param x x数值。
   *
   * @return 新的二维点。
   */
  @NonNull
  public static Point of(@NonNull final Number x) {
    // Passes through of(x, 0) and then of(x, 0, 0), so y and z are both 0.
    return of(x, 0);
  }

  /**
   * 由两个数值创建新的二维点。
   *
   * @param x x数值。
   * @param y y数值。
   *
   * @return 新的二维点。
   */
  @NonNull
  public static Point of(@NonNull final Number x, @NonNull final Number y) {
    return of(x, y, 0);
  }

  /**
   * 由x、y和z数值创建新的二维/三维点。
   *
   * @param x x数值。
   * @param y y数值。
   * @param z z数值。
   *
   * @return 新的二维/三维点。
   */
  @NonNull
  public static Point of(@NonNull final Number x, @NonNull final Number y,
      @NonNull final Number z) {
    // Number.doubleValue() converts each argument, so a Long or BigDecimal with more digits than a
    // double can hold loses precision here.
    return new Point(x.doubleValue(), y.doubleValue(), z.doubleValue());
  }
}
