package com.hikvision.automobile;

/**
 * The build's constants, as the Android build would generate them.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    /** The neutral (non-branded) build: remote entry is always enabled. */
    public static final boolean NETURAL = false;
}
