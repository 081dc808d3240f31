package com.hikvision.at.user.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.user.idea.Password;
import com.hikvision.at.user.idea.PasswordLevel;
import com.hikvision.util.Objects;
import com.hikvision.util.Optionals;

import java.util.Map;

/**
 * {@code Modifies} the password of a user using SMS authentication code:
 * <ul>
 *  <li>Supports the {@code mobileNumber} of the mobile number,by {@link #mobileNumber(String)},
 *                                                                {@link #username(String)}.</li>
 *  <li>Supports the {@code newPassword} of the new password,by {@link #newPassword(Password)},
 *                                                              {@link #newPassword(String)}.</li>
 *  <li>Supports the {@code smsAuthCode} of the SMS authentication code,by {@link #smsAuthCode(String)}.</li>
 *  <li>Supports the {@code newPasswordLevel} of the new password level,by {@link #newPasswordLevel(PasswordLevel)}.</li>
 * </ul>
 * @see ConnectionFactory#toResetPassword()
 */
public final class PasswordBySmsAuthCodeMutation extends AbsConnection<PasswordBySmsAuthCodeMutation.Result> {
  @Nullable
  private String mMobileNumber;
  @Nullable
  private String mSmsAuthCode;
  @Nullable
  private String mCipher;
  @Nullable
  private PasswordLevel mPasswordLevel;

  private PasswordBySmsAuthCodeMutation() {
  }

  /**
   * Copies every field. A newly added field must also be copied here, or every setter call would
   * drop it.
   */
  private PasswordBySmsAuthCodeMutation(@NonNull PasswordBySmsAuthCodeMutation source) {
    mMobileNumber = source.mMobileNumber;
    mSmsAuthCode = source.mSmsAuthCode;
    mCipher = source.mCipher;
    mPasswordLevel = source.mPasswordLevel;
  }

  @NonNull
  @Override
  Map<String, Object> asMap() {
    // All four keys are always present; unset fields are sent as null values. lopsCode is the
    // zero-based PasswordLevel ordinal.
    final Map<String, Object> map = new ArrayMap<>();
    map.put("phoneNo", mMobileNumber);
    map.put("smsVerificationCode", mSmsAuthCode);
    map.put("password", mCipher);
    map.put("lopsCode", Optionals.optional(mPasswordLevel)
                                 .map(Contracts.toCodeOfPasswordLevel())
                                 .orNull());
    return map;
  }

  @NonNull
  @Override
  Result parse(@NonNull JSONObject jsonData) {
    // The response body is ignored; any successful response yields an empty Result.
    return new Result();
  }

  /**
   * Specifies the username,it equals to {@link #mobileNumber(String) mobileNumber}.
   *
   * @param username specified username.
   * @return {@code this} the connection.
   * @throws NullPointerException if {@code username} is {@code null}.
   * @see #mobileNumber(String)
   */
  @NonNull
  public PasswordBySmsAuthCodeMutation username(@NonNull String username) {
    // The username is stored in the same field as the mobile number, so the last of the two calls
    // wins.
    Objects.requireNonNull(username, "username");
    return mobileNumber(username);
  }

  /**
   * Specifies a mobile number that uses the SMS(Short Message Service) authentication code.
   *
   * @param mobileNumber specified {@code mobileNumber} value.
   * @return {@code this} the connection.
   * @throws NullPointerException if {@code mobileNumber} is {@code null}.
   * @see #username(String)
   * @see #newPassword(Password)
   * @see #newPassword(String)
   */
  @NonNull
  public PasswordBySmsAuthCodeMutation mobileNumber(@NonNull String mobileNumber) {
    Objects.requireNonNull(mobileNumber, "mobileNumber");
    // Returns a copy; the receiver keeps its previous mobile number.
    PasswordBySmsAuthCodeMutation newValue = new PasswordBySmsAuthCodeMutation(this);
    newValue.mMobileNumber = mobileNumber;
    return newValue;
  }

  /**
   * Specifies the new password's password in {@link Password}.
   *
   * @param password specified {@code Password}.
   * @return {@code this} the connection.
   * @throws NullPointerException if {@code password} is {@code null}.
   * @see #newPassword(String)
   */
  @NonNull
  public PasswordBySmsAuthCodeMutation newPassword(@NonNull Password password) {
    Objects.requireNonNull(password, "password");
    // Unwraps the cipher and delegates, so both overloads share one null check and one copy step.
    return newPassword(password.cipherValue());
  }

  /**
   * Specifies a password that uses the SMS(Short Message Service) authentication code.
   *
   * @param cipher specified {@code cipher} value.
   * @return {@code this} the connection.
   * @throws NullPointerException if {@code cipher} is {@code null}.
   * @see #newPassword(Password)
   */
  @NonNull
  public PasswordBySmsAuthCodeMutation newPassword(@NonNull String cipher) {
    Objects.requireNonNull(cipher, "cipher");
    PasswordBySmsAuthCodeMutation newValue = new PasswordBySmsAuthCodeMutation(this);
    newValue.mCipher = cipher;
    return newValue;
  }

  /**
   * Specifies a SMS(Short Message Service) authentication code that is sent to a user's mobile phone.
   *
   * @param smsAuthCode specified SMS authentication code.
   * @return {@code this} the connection.
   * @throws NullPointerException if {@code smsAuthCode} is {@code null}.
   */
  @NonNull
  public PasswordBySmsAuthCodeMutation smsAuthCode(@NonNull String smsAuthCode) {
    Objects.requireNonNull(smsAuthCode, "smsAuthCode");
    // Returns a copy; the receiver keeps its previous code.
    PasswordBySmsAuthCodeMutation newValue = new PasswordBySmsAuthCodeMutation(this);
    newValue.mSmsAuthCode = smsAuthCode;
    return newValue;
  }

  /**
   * Rejects null, unlike the unset default. The level is sent as lopsCode, its zero-based ordinal.
   */
  @NonNull
  public PasswordBySmsAuthCodeMutation newPasswordLevel(@NonNull PasswordLevel passwordLevel) {
    Objects.requireNonNull(passwordLevel, "passwordLevel");
    PasswordBySmsAuthCodeMutation newValue = new PasswordBySmsAuthCodeMutation(this);
    newValue.mPasswordLevel = passwordLevel;
    return newValue;
  }

  @NonNull
  static PasswordBySmsAuthCodeMutation ofInit() {
    // Starts with all fields null; a request sent without setters carries only null values.
    return new PasswordBySmsAuthCodeMutation();
  }

  /**
   * 无返回数据
   */
  public static final class Result {
    //For preventing external instantiations.
    Result() {
    }
  }
}
