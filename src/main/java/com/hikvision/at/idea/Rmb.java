/*
 * Stores an amount of renminbi as a BigDecimal in yuan and converts to jiao and fen by multiplying
 * by 10 once or twice. The factories take a Number in yuan, jiao or fen. ofJiao and ofFen divide
 * by 10 at scale 2, rounding toward positive infinity, and ofYuan converts through double, so each
 * path can leave a different BigDecimal scale. The amount crosses a Parcel as a serialized
 * BigDecimal, and ordering uses BigDecimal.compareTo.
 */
package com.hikvision.at.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.os.Parcels;
import com.hikvision.util.Objects;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 人民币；又常称为"元"。
 */
public final class Rmb implements Parcelable, Comparable<Rmb> {

  private static final int ACCURACY = 2;

  /**
   * 人民币进制。
   * <b>1</b>元 = <b>十</b>角;<br/>
   * <b>1</b>元 = <b>百</b>分.
   */
  @NonNull
  private static final BigDecimal RADIX = BigDecimal.valueOf(10);

  // ------------------------------------------------- 创建者 -------------------------------------------------

  @NonNull
  public static final Parcelable.Creator<Rmb> CREATOR = new Creator<Rmb>() {

    @Override
    public Rmb createFromParcel(@NonNull final Parcel in) {
      return new Rmb(in);
    }

    @Override
    public Rmb[] newArray(final int size) {
      return new Rmb[size];
    }
  };

  // ------------------------------------------------- 属性 -------------------------------------------------

  // 以"元"作为该类的存储单位。
  @NonNull
  private final BigDecimal mYuan;

  // ------------------------------------------------- 构造器 -------------------------------------------------

  Rmb(@NonNull final BigDecimal yuan) {
    this.mYuan = Objects.assertNonNull(yuan);
  }

  Rmb(@NonNull final Parcel in) {
    final BigDecimal yuan = (BigDecimal) Parcels.readSerializable(in);
    // The parcel holds the BigDecimal that writeToParcel wrote; the cast must match that type.
    this.mYuan = Objects.requireNonNull(yuan);
  }

  // ------------------------------------------------- 装饰/创建者 -------------------------------------------------

  @Override
  public int describeContents() {
    return 0;
  }

  @CallSuper
  @Override
  public void writeToParcel(@NonNull final Parcel dest, final int flags) {
    Parcels.writeSerializable(dest, mYuan);
  }

  // ------------------------------------------------- 对比属性 -------------------------------------------------

  @Override
  public int compareTo(@NonNull final Rmb o) {
    // 使用元作为衡量单位。
    return mYuan.compareTo(o.mYuan);
  }

  // ------------------------------------------------- 查询属性 -------------------------------------------------

  /**
   * 尝试前往以"元"为计量单位所累计成的总量。
   *
   * @return 元计量总量。
   */
  @NonNull
  public BigDecimal toYuan() {
    return mYuan;
  }

  /**
   * 尝试前往以"角"为计量单位所累计成的总量。
   *
   * @return 角计量总量。
   */
  @NonNull
  public BigDecimal toJiao() {
    return mYuan.multiply(RADIX);
  }

  /**
   * 尝试前往以"分"为计量单位所累计成的总量。
   *
   * @return 分计量总量。
   */
  public int toFen() {
    // 1.5 yuan gives 15.0 jiao, then 150.00 fen and finally 150. intValue drops any fraction, so
    // 0.005 yuan gives 0, and amounts past the int range wrap.
    return toJiao().multiply(RADIX).intValue();
  }

  // ------------------------------------------------- 基本运算属性 -------------------------------------------------

  /**
   * 前往乘法。
   *
   * @param multiplicand 被乘数。
   *
   * @return 新的人民币。
   */
  @NonNull
  public Rmb multiply(@NonNull final BigDecimal multiplicand) {
    // 使用元作为衡量单位。
    return ofYuan(mYuan.multiply(multiplicand));
  }

  // ------------------------------------------------- 创建者 -------------------------------------------------

  /**
   * 由"元"数创建新的人民币。
   *
   * @param yuan 元数。
   *
   * @return 新的人民币。
   */
  @NonNull
  public static Rmb ofYuan(@NonNull final Number yuan) {
    // The amount goes through doubleValue() and BigDecimal.valueOf, which uses the double's
    // decimal text: 3 becomes 3.0 and 1.5 stays 1.5. A BigDecimal argument also passes through
    // double and can lose digits.
    Objects.requireNonNull(yuan);
    // 这里不设置精度和舍入模式。
    final BigDecimal yuanDecimal = BigDecimal.valueOf(yuan.doubleValue());
    return new Rmb(yuanDecimal);
  }

  /**
   * 由"角"数创建新的人民币。
   *
   * @param jiao 角数。
   *
   * @return 新的人民币。
   */
  @NonNull
  public static Rmb ofJiao(@NonNull final Number jiao) {
    Objects.requireNonNull(jiao);
    // CEILING at scale 2 rounds up: 3 jiao gives 0.30 yuan, and 0.05 jiao gives 0.005, rounded up
    // to 0.01. The result then goes through ofYuan's double conversion.
    final BigDecimal jiaoDecimal = BigDecimal.valueOf(jiao.doubleValue());
    // 使用元作为衡量单位。
    return ofYuan(jiaoDecimal.divide(RADIX, ACCURACY, RoundingMode.CEILING));
  }

  /**
   * 由"分"数创建新的人民币。
   *
   * @param fen 分数。
   *
   * @return 新的人民币。
   */
  @NonNull
  public static Rmb ofFen(@NonNull final Number fen) {
    // longValue drops any fraction first, so 12.9 fen counts as 12. Two CEILING divisions follow:
    // 12 fen gives 1.20 and then 0.12 yuan, and 1 fen gives 0.10 and then 0.01. Unlike ofYuan and
    // ofJiao, this builds the Rmb directly and keeps scale 2.
    final BigDecimal fenDecimal = BigDecimal.valueOf(fen.longValue());
    final BigDecimal yuan = fenDecimal.divide(RADIX, ACCURACY, RoundingMode.CEILING)
        .divide(RADIX, ACCURACY, RoundingMode.CEILING);
    // 使用元作为衡量单位。
    return new Rmb(yuan);
  }

  /**
   * 前往以"元"创建人民币的函数。
   *
   * @return 元创建人民币的函数。
   */
  @NonNull
  public static CompositeFunction<Number, Rmb> toValueOfYuan() {
    return new DefaultFunction<Number, Rmb>() {

      @Override
      @Nullable
      public Rmb apply(@Nullable final Number yuan) {
        // Null passes through as null; any other Number goes through ofYuan's double conversion.
        return yuan == null ? null : Rmb.ofYuan(yuan);
      }
    };
  }

  /**
   * 前往以"元"为值的转换函数。
   *
   * @return 元值转换函数。
   */
  @NonNull
  public static CompositeFunction<Rmb, BigDecimal> toAsYuan() {
    return new DefaultFunction<Rmb, BigDecimal>() {

      @Override
      @Nullable
      public BigDecimal apply(@Nullable final Rmb rmb) {
        // Returns the stored BigDecimal itself, or null for a null Rmb.
        return rmb == null ? null : rmb.toYuan();
      }
    };
  }
}
