/*
 * Wraps an eleven-character mobile number string as a value object whose equality, hash code and
 * toString come from that string. Creating one through of() or the toValueOfString function
 * enforces a length of 11. The Parcel path restores the stored string without repeating the check.
 * Two static functions convert to and from String and pass null through.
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
 * 手机号码。
 */
public final class MobileNumber implements Parcelable {

  @NonNull
  public static final Parcelable.Creator<MobileNumber> CREATOR
      = new Parcelable.Creator<MobileNumber>() {
    @Override
    public MobileNumber createFromParcel(@NonNull final Parcel in) {
      return new MobileNumber(in);
    }

    @Override
    public MobileNumber[] newArray(final int size) {
      return new MobileNumber[size];
    }
  };

  @NonNull
  private final String mValue;

  private MobileNumber(@NonNull final String value) {
    // Only the length is checked, not the characters: "12345678901" passes, while "1234567890" (10
    // characters) throws IllegalArgumentException with the value in the message.
    if (value.length() != 11) {
      throw new IllegalArgumentException(
          "Expected mobile number witch length is 11,rather than the value:" + value);
    } else {
      mValue = value;
    }
  }

  private MobileNumber(@NonNull final Parcel in) {
    // Skips the length check; the value is whatever writeToParcel wrote, and that came from an
    // instance that already passed it.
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
    if (obj instanceof MobileNumber) {
      final MobileNumber other = (MobileNumber) obj;
      // String equality, consistent with hashCode on the same string.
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
   * @return 手机号码的字符串形式。
   */
  @NonNull
  public String asString() {
    return mValue;
  }

  /**
   * 由字符串值创建新的手机号码。
   *
   * @param value 字符串值。
   *
   * @return 新的手机号码。
   */
  @NonNull
  public static MobileNumber of(@NonNull final String value) {
    // All public creation goes through the checking constructor.
    return new MobileNumber(value);
  }

  /**
   * 前往字符串值的转换函数。
   *
   * @return 字符串值转换函数。
   */
  @NonNull
  public static CompositeFunction<MobileNumber, String> toAsString() {
    return new DefaultFunction<MobileNumber, String>() {
      @Override
      @Nullable
      public String apply(@Nullable final MobileNumber ip) {
        return ip == null ? null : ip.asString();
      }
    };
  }

  /**
   * 由字符串值创建新手机号码的转换函数。
   *
   * @return 字符串值转换函数。
   */
  @NonNull
  public static CompositeFunction<String, MobileNumber> toValueOfString() {
    return new DefaultFunction<String, MobileNumber>() {
      @Override
      @Nullable
      public MobileNumber apply(@Nullable final String value) {
        // A null string gives null, but a non-null string of the wrong length makes the function
        // throw through of().
        return value == null ? null : MobileNumber.of(value);
      }
    };
  }

}
