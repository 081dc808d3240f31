package com.hikvision.at.res;

import com.hikvision.lang.UnsupportedInstantiationException;

/** Utility class for common resources operations. */
public abstract class Resources {
  /** utility class private constructor for prevent unauthorized instantiation. */
  private Resources() throws UnsupportedInstantiationException {
    // Throws even when reached through reflection, so this class never gets an instance.
    throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
  }
}
