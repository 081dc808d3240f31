package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (not served here). The stand-in never
 * connects to Play services, so none is ever made.
 */
public final class ConnectionResult {

    private ConnectionResult() {
    }
}
