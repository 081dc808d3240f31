/*
 * Declares one query that reports whether debug behaviour is enabled.
 */
package com.hikvision.config;

interface DebugAccessor {

    boolean isDebug();
}
