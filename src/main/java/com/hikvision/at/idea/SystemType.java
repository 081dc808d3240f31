package com.hikvision.at.idea;

/**
 * The operating system of a client. The platform receives it as its one-based ordinal.
 */
public enum SystemType {

    ANDROID

}
