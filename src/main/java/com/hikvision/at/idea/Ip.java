/*
 * Holds an IP address as a plain string value object; nothing checks that the string is a
 * well-formed address. equals, hashCode and toString all defer to asString(), so equal strings
 * make equal keys. Parcelling writes and reads that one string. The two static functions convert
 * between Ip and String and pass null through unchanged.
 */
package com.hikvision.at.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.os.Parcels;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

/**
 * ip地址。
 */
public final class Ip implements Parcelable {

  @NonNull
  public static final Parcelable.Creator<Ip> CREATOR = new Parcelable.Creator<Ip>() {
    @Override
    public Ip createFromParcel(@NonNull final Parcel in) {
      return new Ip(in);
    }

    @Override
    public Ip[] newArray(final int size) {
      return new Ip[size];
    }
  };

  @NonNull
  private final String mValue;

  /**
   * Stores the string unchecked; of() is the only public way in.
   */
  private Ip(@NonNull final String value) {
    mValue = value;
  }

  private Ip(@NonNull final Parcel in) {
    // Mirrors writeToParcel, which writes the single string field.
    mValue = Parcels.readStringValue(in);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  @CallSuper
  public void writeToParcel(@NonNull final Parcel dest, final int flags) {
    Parcels.writeStringValue(dest, mValue);
  }

  @Override
  public boolean equals(final Object obj) {
    final boolean equals;
    if (obj instanceof Ip) {
      final Ip other = (Ip) obj;
      // Equal only to another Ip holding exactly the same string; nothing is normalised, so two
      // differently written forms of one address compare unequal.
      equals = this.asString().equals(other.asString());
    } else {
      equals = false;
    }
    return equals;
  }

  @Override
  public int hashCode() {
    return asString().hashCode();
  }

  @Override
  public String toString() {
    return asString();
  }

  /**
   * 前往字符串形式。
   *
   * @return ip地址的字符串形式。
   */
  @NonNull
  public String asString() {
    return mValue;
  }

  /**
   * 由字符串值创建新的ip地址。
   *
   * @param value 字符串值。
   *
   * @return 新的ip地址。
   */
  @NonNull
  public static Ip of(@NonNull final String value) {
    return new Ip(value);
  }

  /**
   * 前往字符串值的转换函数。
   *
   * @return 字符串值转换函数。
   */
  @NonNull
  public static CompositeFunction<Ip, String> toAsString() {
    return new DefaultFunction<Ip, String>() {
      @Override
      @Nullable
      public String apply(@Nullable final Ip ip) {
        return ip == null ? null : ip.asString();
      }
    };
  }

  /**
   * 由字符串值创建新ip地址的转换函数。
   *
   * @return 字符串值转换函数。
   */
  @NonNull
  public static CompositeFunction<String, Ip> toValueOfString() {
    return new DefaultFunction<String, Ip>() {
      @Override
      @Nullable
      public Ip apply(@Nullable final String value) {
        // Null maps to null; any non-null string becomes an Ip through of() without validation.
        return value == null ? null : Ip.of(value);
      }
    };
  }

}
