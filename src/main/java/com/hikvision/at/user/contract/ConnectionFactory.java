package com.hikvision.at.user.contract;

import android.support.annotation.NonNull;

/**
 * Factory to create connections for user resources.
 */
public final class ConnectionFactory {

  /**
   * Private, so the only instance is the one created in Holder.
   */
  private ConnectionFactory() {
  }

  /**
   * Checks the password level threshold for login.
   * Like:
   * <blockquote>
   * <pre>{@code
   * Accessor<PasswordLevel> passwordLevelThreshold = connectionFactory.toAccessPasswordLevelThreshold()
   *                                                                   .asAccessor()//AS THE ACCESSOR
   *                                                                   ;
   * }</pre>
   * </blockquote>
   *
   * @return the connection.
   * @see PasswordLevelThresholdAccession
   */
  @NonNull
  public PasswordLevelThresholdAccession toAccessPasswordLevelThreshold() {
    // Served by HttpInterface.PASSWORD_LEVEL_THRESHOLD_ACCESSION; each call returns a fresh
    // connection from ofInit().
    return PasswordLevelThresholdAccession.ofInit();
  }

  /**
   * Sends the SMS(Short Message Service) authentication code.
   * Like:
   * <blockquote>
   * <pre>{@code
   * Accessor<String> tTheCodes = connectionFactory.toSendSmsCode(
   *                                                 SmsAuthCodeUsage..IDENTITY_VERIFICATION
   *                                             )
   *                                             .phoneNumber(theMobileNumber)
   *                                                           .asAccessor()//AS THE ACCESSOR
   *                                                           ;
   * }</pre>
   * </blockquote>
   *
   * @param usage the usage of the sms authentication code.
   * @return the connection.
   * @throws NullPointerException if {@code usage} is {@code null}.
   * @see SmsAuthCodeUsage
   * @see SmsAuthCodeCreation
   */
  @NonNull
  public SmsAuthCodeCreation toSendSmsCode(@NonNull SmsAuthCodeUsage usage) {
    // Served by HttpInterface.SMS_AUTH_CODE_CREATION; the usage is handed to
    // SmsAuthCodeCreation.of as given.
    return SmsAuthCodeCreation.of(usage);
  }

  /**
   * Registers a new user.
   * Like:
   * <blockquote>
   * <pre>{@code
   * Accessor<User> theUser = connectionFactory.toRegister().phoneNumber(theMobileNumber)
   *                                                        .name("Ahri")
   *                                                        .theCode("a.h.r.i")
   *                                                        .password(
   *                                                            Password.ofCipher(theCipher)
   *                                                        )
   *                                                        .clientIp(Ip.ofMasked("10.12.1.25"))
   *                                                        .asAccessor();//AS THE ACCESSOR
   *                                                        ;
   * }</pre>
   * </blockquote>
   *
   * @return the connection.
   * @see UserCreation
   */
  @NonNull
  public UserCreation toRegister() {
    // Served by HttpInterface.USER_CREATION; returns a fresh connection from ofInit().
    return UserCreation.ofInit();
  }

  /**
   * Login to the server.
   * Like:
   * <blockquote>
   * <pre>{@code
   * Accessor<Session> theSession = connectionFactory.toLogin().signInCredential(
   *                                                      SignInCredential.builder()
   *                                                                      .password(thePlainPassword)
   *                                                                      .username(theMobileNumber)
   *                                                                      .build()
   *                                                  ).clientIp(Ip.ofComplete("10.12.1.29"))
   *                                                  .asAccessor();//AS THE ACCESSOR
   *                                                  ;
   * }</pre>
   * </blockquote>
   *
   * @return the connection.
   * @see SessionCreation
   */
  @NonNull
  public SessionCreation toLogin() {
    // Served by HttpInterface.SESSION_CREATION; returns a fresh connection from ofInit().
    return SessionCreation.ofInit();
  }

  /**
   * Login by a token.
   * Like:
   * <blockquote>
   * <pre>{@code
   * Accessor<Session> theSession = connectionFactory.toLoginByPrevious().token(previousToken)
   *                                                                     .asAccessor();//AS THE ACCESSOR
   *                                                                 ;
   * }</pre>
   * </blockquote>
   *
   * @return the connection.
   * @see SessionByPreviousCreation
   */
  @NonNull
  public SessionByPreviousCreation toLoginByPrevious() {
    // Served by HttpInterface.SESSION_BY_PREVIOUS_CREATION; returns a fresh connection from
    // ofInit().
    return SessionByPreviousCreation.ofInit();
  }

  /**
   * Logout a user of a session. passes the {@link Session#id()} to the connection and get the accessor
   * of the returned Session.
   * Presents like:
   * <blockquote>
   * <pre>{@code
   * Accessor<Session> theSession = connectionFactory.toLogout().sessionId(theSessionId);
   *                                                .asAccessor();//AS THE ACCESSOR
   *                                                ;
   * }</pre>
   * </blockquote>
   *
   * @return the connection.
   * @see SessionDeletion
   */
  @NonNull
  public SessionDeletion toLogout() {
    // Served by HttpInterface.SESSION_DELETION; returns a fresh connection from ofInit().
    return SessionDeletion.ofInit();
  }

  /**
   * Unlocks the lock state of the token.
   * Like:
   * <blockquote>
   * <pre>{@code
   * Accessor<Boolean> captchaShow = connectionFactory.toUnlockLogin().callerIp(Ip.ofComplete("10.12.1.11"))
   *                                                                   .password(Password.ofCipher(theCipher))
   *                                                                   .username(theMobileNumber)
   *                                                                   .asAccessor();//AS THE ACCESSOR
   *                                                               ;
   * }</pre>
   * </blockquote>
   *
   * @return the connection.
   * @see TokenLockStateMutation
   */
  @NonNull
  public TokenLockStateMutation toUnlockLogin() {
    // Served by HttpInterface.TOKEN_LOCK_STATE_MUTATION; returns a fresh connection from ofInit().
    return TokenLockStateMutation.ofInit();
  }

  /**
   * Resets a user's password by SMS(Short Message Service) authentication code.
   * Like:
   * <blockquote>
   * <pre>{@code
   * Accessor<PasswordBySmsAuthCodeMutation.Result> theReset = connectionFactory.toResetPassword().smsAuthCode(theCode)
   *                                                                 .mobileNumber(theMobileNumber)
   *                                                                 .newPassword(Password.ofCipher(theCipher))
   *                                                                 .newPasswordLevel(initialSignVerification)
   *                                                                 .asAccessor();//AS THE ACCESSOR
   *                                                          ;
   * }</pre>
   * </blockquote>
   *
   * @return the connection.
   * @see PasswordBySmsAuthCodeMutation
   */
  @NonNull
  public PasswordBySmsAuthCodeMutation toResetPassword() {
    // Served by HttpInterface.PASSWORD_BY_SMS_AUTH_CODE_MUTATION. The returned connection has
    // every field unset, so each key is sent as null until its setter is called.
    return PasswordBySmsAuthCodeMutation.ofInit();
  }

  /**
   * Modify a user's password by current password:
   * <blockquote>
   * <pre>{@code
   * Accessor<PasswordByCurrentMutation.Result> theModification = connectionFactory.toModifyPassword().sessionId(theSessionId)
   *                                                                         .password(Password.ofCipher(theCurrent))
   *                                                                         .newPassword(Password.ofCipher(theNew))
   *                                                                         .newPasswordLevel(initialSignVerification)
   *                                                                         .asAccessor();//AS THE ACCESSOR
   *                                                                         ;
   * }</pre>
   * </blockquote>
   *
   * @return the connection.
   * @see PasswordByCurrentMutation
   */
  @NonNull
  public PasswordByCurrentMutation toModifyPassword() {
    // Served by HttpInterface.PASSWORD_BY_CURRENT_MUTATION. The returned connection has every
    // field unset, so each key is sent as null until its setter is called.
    return PasswordByCurrentMutation.ofInit();
  }

  //For getting the only instance.
  @NonNull
  static ConnectionFactory getInstance() {
    // Holder is initialized on the first call, and JVM class initialization runs once, so every
    // caller gets one and the same instance without explicit locking.
    return Holder.INSTANCE;
  }

  //For deferring the creation of ConnectionFactory to initialize time of Holder.
  private interface Holder {
    /**
     * Interface fields are implicitly public static final, so this is a constant created during
     * Holder's class initialization.
     */
    @NonNull
    ConnectionFactory INSTANCE = new ConnectionFactory();
  }
}
