/*
 * Wraps a string as an identity-card number value object, with no check on the string's content.
 * Equality, hash code and toString all come from the wrapped string, so instances built from equal
 * strings can stand in for each other as set members or map keys. The value crosses a Parcel as a
 * single string. Two static factories return conversion functions to and from the string form, and
 * both pass null through.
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
 * 身份证号码。
 */
public final class IdCard implements Parcelable {

  @NonNull
  public static final Parcelable.Creator<IdCard> CREATOR = new Creator<IdCard>() {
    @Override
    public IdCard createFromParcel(@NonNull final Parcel in) {
      return new IdCard(in);
    }

    @Override
    public IdCard[] newArray(final int size) {
      return new IdCard[size];
    }
  };

  @NonNull
  private final String mValue;

  /**
   * Accepts any string as it is; neither this constructor nor of() checks format or length.
   */
  private IdCard(@NonNull final String value) {
    mValue = value;
  }

  private IdCard(@NonNull final Parcel in) {
    // Reads the one string that writeToParcel writes; the two must stay in step if a field is ever
    // added.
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
    if (obj instanceof IdCard) {
      final IdCard other = (IdCard) obj;
      // Compares by string content, matching hashCode below so equal cards hash alike.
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
   * @return 身份证号码的字符串形式。
   */
  @NonNull
  public String asString() {
    return mValue;
  }

  /**
   * 由字符串值创建新的身份证号码。
   *
   * @param value 字符串值。
   *
   * @return 新的身份证号码。
   */
  @NonNull
  public static IdCard of(@NonNull final String value) {
    return new IdCard(value);
  }

  /**
   * 前往字符串值的转换函数。
   *
   * @return 字符串值转换函数。
   */
  @NonNull
  public static CompositeFunction<IdCard, String> toAsString() {
    return new DefaultFunction<IdCard, String>() {
      @Override
      @Nullable
      public String apply(@Nullable final IdCard ip) {
        // A null input yields null instead of an exception, so the function can be applied to
        // absent values.
        return ip == null ? null : ip.asString();
      }
    };
  }

  /**
   * 由字符串值创建新身份证号码的转换函数。
   *
   * @return 字符串值转换函数。
   */
  @NonNull
  public static CompositeFunction<String, IdCard> toValueOfString() {
    return new DefaultFunction<String, IdCard>() {
      @Override
      @Nullable
      public IdCard apply(@Nullable final String value) {
        return value == null ? null : IdCard.of(value);
      }
    };
  }

}
