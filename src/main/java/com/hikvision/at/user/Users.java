package com.hikvision.at.user;

import android.support.annotation.NonNull;

import com.hikvision.at.user.contract.ConnectionFactory;
import com.hikvision.at.user.contract.Contracts;
import com.hikvision.lang.UnsupportedInstantiationException;

/**
 * {@code Users} helps developers to create {@link Connection}s to access user resources.
 * Like:
 * <blockquote>
 * <pre>{@code
 * ConnectionFactory connections = Users.connections();
 * Accessor<String> theCodes = connections.toSendSmsCode(
     SmsAuthCodeUsage.IDENTITY_VERIFICATION
 * ).phoneNumber(theMobileNumber)
 *  .asAccessor()
 * // ......
 * }</pre>
 * </blockquote>
 *
 * @see ConnectionFactory
 */
public abstract class Users {
  //Means that constructor is private; and it is also for annotating this class no-instantiation.
  private Users() throws UnsupportedInstantiationException {
    // Throwing here, as well as keeping the constructor private, stops even reflective
    // instantiation; the class exists only for its static method.
    throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
  }

  /**
   * @return the factory of {@link Connection} creation for user resources.
   * @see Connection
   */
  @NonNull
  public static ConnectionFactory connections() {
    // Returns the same lazily created ConnectionFactory on every call, through Contracts and
    // ConnectionFactory.getInstance().
    return Contracts.connections();
  }
}
