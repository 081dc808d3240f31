/*
 * Holds no members; the private constructor throws, so the class can neither be instantiated nor
 * usefully extended.
 */
package com.hikvision.measure;

import com.hikvision.lang.UnsupportedInstantiationException;

/**
 * Utility class for measuring.
 */
public abstract class Measures {

    private Measures() throws UnsupportedInstantiationException {
        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
    }
}
