package com.hikvision.at.user.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.hikvision.at.contract.Configuration;
import com.hikvision.at.http.HttpMethod;
import com.hikvision.at.http.HttpRequest;
import com.hikvision.at.idea.Url;
import com.hikvision.util.function.Supplier;

import java.util.Map;

//To create and stores all HttpRequests of connections, and associates connection implementations to
//their corresponding HttpRequests.
enum HttpInterface {

  /**
   * Checks the threshold of password level for login.
   */
  PASSWORD_LEVEL_THRESHOLD_ACCESSION("/app/user/getLowestLevelOfPassSecurity",
                                     PasswordLevelThresholdAccession.class),

  /**
   * Send a SMS(Short Message Service) authentication code to the specified mobile phone number.
   */
  SMS_AUTH_CODE_CREATION("/app/user/getSMSVerificationCode",
                         SmsAuthCodeCreation.class),

  /**
   * Registers a new user.
   */
  USER_CREATION("/app/user/registerUser", UserCreation.class),

  /**
   * Login to the server.
   */
  SESSION_CREATION("/app/user/userLogin", SessionCreation.class),

  /**
   * Login by a token.
   */
  SESSION_BY_PREVIOUS_CREATION("/app/user/userTokenLogin",SessionByPreviousCreation.class),

  /**
   * Deletes a session.
   */
  SESSION_DELETION("/app/user/logout", SessionDeletion.class),

  /**
   * Unlocks the lock state of the token that issued by a mobile phone number.
   */
  TOKEN_LOCK_STATE_MUTATION("/app/user/unlockUser", TokenLockStateMutation.class),

  /**
   * Resets a user's password.
   */
  PASSWORD_BY_SMS_AUTH_CODE_MUTATION("/app/user/resetPassword", PasswordBySmsAuthCodeMutation.class),

  /**
   * Modify logged in user's password.
   */
  PASSWORD_BY_CURRENT_MUTATION("/app/user/modifyPassword", PasswordByCurrentMutation.class);

  /**
   * Maps each connection class to its constant; of(AbsConnection) resolves requests through this
   * map.
   */
  @NonNull
  private static final Map<Class<?>, HttpInterface> MAP;

  //The implementation class.
  @Nullable
  private final Class<?> mProviderClass;
  //HttpRequest supplier.
  private final Supplier<HttpRequest> mRequestSupplier;

  static {
    // Enum constants are constructed before this static block runs, so values() is complete here.
    final HttpInterface[] values = values();
    final Map<Class<?>, HttpInterface> map = new ArrayMap<>(values.length);
    for (HttpInterface httpInterface : values) {
      // Constants with a null provider class are skipped and can never be returned by of().
      if (httpInterface.mProviderClass != null) {
        // Ignores the result.
        @SuppressWarnings("unused")
        HttpInterface origin = map.put(httpInterface.mProviderClass, httpInterface);
        // For enhancing reliability.
        assert origin == null;
      }
    }
    MAP = map;
  }

  HttpInterface(@NonNull String file, @Nullable Class<? extends AbsConnection<?>> providerClass) {
    // Built once during enum initialization. The server URL and timeouts are read from
    // Configuration only then, and later changes to Configuration do not reach these requests.
    final Url url = Configuration.serverUrl().file(file);
    //Only POST is used.
    final HttpRequest request = HttpRequest.builder()
                                           .url(url)
                                           .method(HttpMethod.POST)
                                           .connectTimeout(Configuration.connectTimeout())
                                           .readTimeout(Configuration.readTimeout())
                                           .build();
    mProviderClass = providerClass;
    //noinspection Anonymous2MethodRef
    mRequestSupplier = new Supplier<HttpRequest>() {
      @NonNull
      @Override
      public HttpRequest get() {
        return request;
      }
    };
  }

  @NonNull
  Supplier<HttpRequest> toSupplyRequest() {
    return mRequestSupplier;
  }

  @NonNull
  static HttpInterface of(@NonNull AbsConnection<?> connection) {
    // The match is on the exact runtime class; a subclass of a registered class would not be
    // found.
    final HttpInterface httpInterface = MAP.get(connection.getClass());
    if (httpInterface == null) {
      throw new IllegalArgumentException("Unknown connection class:" + connection.getClass());
    }
    return httpInterface;
  }

}
