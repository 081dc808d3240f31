package com.hikvision.at.user.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.at.idea.Client;
import com.hikvision.at.idea.Id;
import com.hikvision.at.idea.Ip;
import com.hikvision.at.idea.SystemType;
import com.hikvision.at.user.idea.PasswordLevel;
import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.Consumer;
import com.hikvision.util.function.DefaultFunction;

import java.util.Map;

/**
 * {@code Contracts} is the container of the following:
 * <ul>
 *  <li>conventions for custom types.</li>
 *  <li>methods to get instances of targets in this package.</li>
 * </ul>
 */
public final class Contracts {

  //For simplifying declaring of a util(means static variables and static functions in a class) class.
  //Means that this contract is private; and it is also for annotating this class no-instantiation.
  private Contracts() throws UnsupportedInstantiationException {
    // Throwing here, as well as keeping the constructor private, stops even reflective
    // instantiation.
    throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
  }

  /**
   * @return the factory of {@link Connection} creation for user resources.
   * @see ConnectionFactory
   */
  @NonNull
  public static ConnectionFactory connections() {
    return ConnectionFactory.getInstance();
  }

  /**
   * The returned consumer holds the caller's map by reference, so each accept writes the client's
   * fields into that same map.
   */
  @NonNull
  static Consumer<Client> toPutClientInto(final Map<String, Object> map) {
    //noinspection Anonymous2MethodRef
    return new Consumer<Client>() {
      @Override
      public void accept(@NonNull Client client) {
        putInto(map, client);
      }
    };
  }

  /**
   * All four keys are always written. An absent device id, ip or description is stored as a null
   * value, not left out.
   */
  static void putInto(Map<String, Object> map, @NonNull Client client) {
    map.put("clientDeviceId", client.optUniqueId()
                                    .map(Id.toAsString())
                                    .orNull());
    map.put("clientType", codeOf(client.getSystemType()));
    map.put("clientIp", client.optIp()
                              .map(Ip.toAsString())
                              .orNull());
    map.put("mobileTerminalInfo", client.optDescription()
                                        .orNull());
  }

  private static int codeOf(SystemType systemType) {
    // The client type code is one-based: the first SystemType constant gives 1 and the second
    // gives 2. Reordering or inserting constants changes the codes that are sent.
    return systemType.ordinal() + 1;
  }

  @NonNull
  static CompositeFunction<PasswordLevel, Integer> toCodeOfPasswordLevel() {
    //noinspection Anonymous2MethodRef
    return new DefaultFunction<PasswordLevel, Integer>() {
      @Nullable
      @Override
      public Integer apply(@Nullable PasswordLevel passwordLevel) {
        // The password level code is the zero-based ordinal: the first constant gives 0, unlike
        // the one-based client type code. Reordering PasswordLevel changes the lopsCode sent, and
        // null stays null.
        return passwordLevel == null ? null : passwordLevel.ordinal();
      }
    };
  }
}
