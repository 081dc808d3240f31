package com.hikvision.at.user.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.idea.Id;
import com.hikvision.at.user.idea.Password;
import com.hikvision.at.user.idea.PasswordLevel;
import com.hikvision.at.user.idea.Session;
import com.hikvision.util.Objects;
import com.hikvision.util.Optionals;
import com.hikvision.util.function.Function;
import com.hikvision.util.function.Mappable;

import java.util.Map;

/**
 * {@code Modifies} the password of a user using old password (current password).
 * <ul>
 *  <li>Supports the {@code sessionId} of the session,by {@link #sessionId(Id)}..</li>
 *  <li>Supports the {@code password} of the old password,by {@link #password(Password)},
 *                                                            {@link #password(String)}.</li>
 *  <li>Supports the {@code newPassword} of the new password,by {@link #newPassword(String)},
 *                                                              {@link #newPassword(Password)}.</li>
 *  <li>Supports the {@code newPasswordLevel} of the new password level,by {@link #newPasswordLevel(PasswordLevel)}.</li>
 * </ul>
 * @see ConnectionFactory#toModifyPassword()
 */
public final class PasswordByCurrentMutation extends AbsConnection<PasswordByCurrentMutation.Result>
    implements Session.IdMutator<PasswordByCurrentMutation>, Mappable<PasswordByCurrentMutation> {
  /**
   * Each setter returns a modified copy and leaves the receiver unchanged, so a discarded return
   * value loses the setting.
   */
  @Nullable
  private Id mSessionId;
  @Nullable
  private String mCipher;
  @Nullable
  private String mNewCipher;
  @Nullable
  private PasswordLevel mPasswordLevel;

  private PasswordByCurrentMutation() {
  }

  /**
   * Copies every field. A newly added field must also be copied here, or every setter call would
   * drop it.
   */
  private PasswordByCurrentMutation(@NonNull PasswordByCurrentMutation source) {
    mSessionId = source.mSessionId;
    mCipher = source.mCipher;
    mNewCipher = source.mNewCipher;
    mPasswordLevel = source.mPasswordLevel;
  }

  @NonNull
  @Override
  public PasswordByCurrentMutation sessionId(@Nullable Id sessionId) {
    PasswordByCurrentMutation newValue = new PasswordByCurrentMutation(this);
    newValue.mSessionId = sessionId;
    return newValue;
  }

  @NonNull
  @Override
  public <U> U map(@NonNull Function<? super PasswordByCurrentMutation, ? extends U> mapper) {
    // Applies the mapper to this connection as it is, so chained calls can go through a function.
    return mapper.apply(this);
  }

  @NonNull
  @Override
  Map<String, Object> asMap() {
    // All four keys are always present; unset fields are sent as null values.
    final Map<String, Object> map = new ArrayMap<>();
    map.put("sessionId", Optionals.optional(mSessionId)
                                  .map(Id.toAsString())
                                  .orNull());
    map.put("oldPassword", mCipher);
    map.put("newPassword", mNewCipher);
    // lopsCode is the zero-based PasswordLevel ordinal from Contracts.toCodeOfPasswordLevel().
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
   * Specifies the old password's password in {@link Password}.
   *
   * @param password specified {@code Password}.
   * @return {@code this} the connection.
   * @throws NullPointerException if {@code password} is {@code null}.
   * @see #password(String)
   */
  @NonNull
  public PasswordByCurrentMutation password(@NonNull Password password) {
    // Unwraps the cipher and delegates, so both overloads share one null check and one copy step.
    Objects.requireNonNull(password, "password");
    return password(password.cipherValue());
  }

  /**
   * Specifies the old password.
   *
   * @param cipher specified {@code cipher} value.
   * @return {@code this} the connection.
   * @throws NullPointerException if {@code cipher} is {@code null}.
   * @see #password(Password)
   */
  @NonNull
  public PasswordByCurrentMutation password(@NonNull String cipher) {
    Objects.requireNonNull(cipher, "cipher");
    PasswordByCurrentMutation newValue = new PasswordByCurrentMutation(this);
    newValue.mCipher = cipher;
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
  public PasswordByCurrentMutation newPassword(@NonNull Password password) {
    // Unwraps the cipher and delegates, so both overloads share one null check and one copy step.
    Objects.requireNonNull(password, "password");
    return newPassword(password.cipherValue());
  }

  /**
   * Specifies the new password.
   *
   * @param newCipher specified {@code newCipher} value.
   * @return {@code this} the connection.
   * @throws NullPointerException if {@code newCipher} is {@code null}.
   * @see #newPassword(Password)
   */
  @NonNull
  public PasswordByCurrentMutation newPassword(@NonNull String newCipher) {
    Objects.requireNonNull(newCipher, "newCipher");
    PasswordByCurrentMutation newValue = new PasswordByCurrentMutation(this);
    newValue.mNewCipher = newCipher;
    return newValue;
  }

  /**
   * Specifies the new password level.
   *
   * @param passwordLevel specified passwordLevel.
   * @return {@code this} the connection.
   * @throws NullPointerException if {@code passwordLevel} is {@code null}.
   * @see PasswordLevel
   */
  @NonNull
  public PasswordByCurrentMutation newPasswordLevel(@NonNull PasswordLevel passwordLevel) {
    Objects.requireNonNull(passwordLevel, "passwordLevel");
    PasswordByCurrentMutation newValue = new PasswordByCurrentMutation(this);
    newValue.mPasswordLevel = passwordLevel;
    return newValue;
  }

  @NonNull
  static PasswordByCurrentMutation ofInit() {
    // Starts with all fields null; a request sent without setters carries only null values.
    return new PasswordByCurrentMutation();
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
